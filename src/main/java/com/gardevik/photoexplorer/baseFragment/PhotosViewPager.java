/*
 * ViewPager subclass that adds only the constructor used for layout inflation; otherwise it
 * behaves as a plain ViewPager.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 照片页的ViewPager
 */
public class PhotosViewPager extends ViewPager {

    public PhotosViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
