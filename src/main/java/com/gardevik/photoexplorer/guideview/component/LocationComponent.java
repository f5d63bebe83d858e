/*
 * Guide piece for location. It inflates layer_location and is anchored below the target with
 * FIT_END alignment, at an x offset of -20 and a y offset of 10.
 */
package com.gardevik.photoexplorer.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.guideview.Component;

/**
 * 位置的引导界面
 */
public class LocationComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // The null parent means the layout's root layout params are not applied. The cast requires
        // the root of layer_location to be a LinearLayout, or it throws ClassCastException.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_location, null);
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
        return -20;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
