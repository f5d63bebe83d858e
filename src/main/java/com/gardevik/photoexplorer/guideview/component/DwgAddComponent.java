/*
 * Guide piece for adding a layer. It inflates layer_add_dwg and asks to be anchored below the
 * target with FIT_END alignment, at offsets 0 and 5.
 */
package com.gardevik.photoexplorer.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.guideview.Component;

/**
 * 图层添加的引导界面
 */
public class DwgAddComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // The null parent means the layout's root layout params are not applied. The cast requires
        // the root of layer_add_dwg to be a LinearLayout, or it throws ClassCastException.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_add_dwg, null);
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
