/*
 * Guide piece built from layer_rect. It is anchored below the target with FIT_END alignment, at an
 * x offset of 50 and a y offset of -200.
 */
package com.gardevik.photoexplorer.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.guideview.Component;

public class RectComponent implements Component {

    @Override
    public View getView(final LayoutInflater inflater) {
        // The null parent means the layout's root layout params are not applied. The cast requires
        // the root of layer_rect to be a LinearLayout, or it throws ClassCastException.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_rect, null);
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
        return 50;
    }

    @Override
    public int getYOffset() {
        return -200;
    }
}
