/*
 * Describes one piece of a guide overlay. Each piece supplies its inflated view, which side of a
 * target it anchors to, how it aligns along that side, and an x and y offset. The ANCHOR_ and FIT_
 * constants are the values implementations return from getAnchor and getFitPosition.
 */
package com.gardevik.photoexplorer.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    public static final int ROUNDRECT = 0;
    public static final int CIRCLE = 1;
    /** 对齐控件的左边 */
    int ANCHOR_LEFT = 1;
    /** 对齐控件的顶部 */
    int ANCHOR_TOP = 2;
    /** 对齐控件的右边 */
    int ANCHOR_RIGHT = 3;
    /** 对齐控件的底部 */
    int ANCHOR_BOTTOM = 4;
    /** 叠加在控件的上方 */
    int ANCHOR_OVER = 5;
    int FIT_START = 16;
    int FIT_END = 48;
    int FIT_CENTER = 32;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
