/*
 * Guide piece for image information. It inflates layer_imginfo and uses the same placement as the
 * layer-adding piece: anchored below the target, FIT_END, offsets 0 and 5.
 */
package com.gardevik.photoexplorer.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.guideview.Component;

/**
 * 图片信息的引导界面
 */
public class ImgInfoComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // The null parent means the layout's root layout params are not applied. The cast requires
        // the root of layer_imginfo to be a LinearLayout, or it throws ClassCastException.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_imginfo, null);
        return ll;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 5;
    }
}
