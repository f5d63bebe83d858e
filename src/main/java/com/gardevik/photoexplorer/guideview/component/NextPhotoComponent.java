/*
 * Guide piece for taking the next photo. It inflates layer_nexttakephoto and is anchored below the
 * target with FIT_END alignment, at an x offset of 20 and a y offset of -190.
 */
package com.gardevik.photoexplorer.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.guideview.Component;

/**
 * 继续拍照的引导界面
 */
public class NextPhotoComponent implements Component {

    @Override
    public View getView(final LayoutInflater inflater) {
        // The null parent means the layout's root layout params are not applied. The cast requires
        // the root of layer_nexttakephoto to be a LinearLayout, or it throws ClassCastException.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_nexttakephoto, null);
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 20;
    }

    @Override
    public int getYOffset() {
        return -190;
    }
}
