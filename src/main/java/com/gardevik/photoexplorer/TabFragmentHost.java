/*
 * FragmentTabHost subclass that adds only the two-argument constructor the layout inflater calls
 * for a view declared in XML.
 */
package com.gardevik.photoexplorer;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面底部标签栏
 */
public class TabFragmentHost extends FragmentTabHost {

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
