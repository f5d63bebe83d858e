/*
 * Extends the library tab strip so the tab of the pager's current page can be drawn in its own
 * text colour. setViewPager keeps the pager so onDraw can read the current item. Until
 * setSelectedTextColor is called, the base drawing is left unchanged.
 */
package com.gardevik.photoexplorer.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航栏：选中的标签文字用选中颜色显示
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    private ViewPager pager;
    private int selectedTextColor;
    private boolean hasSelectedTextColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        hasSelectedTextColor = true;
        // Redraws so the new colour shows at once.
        invalidate();
    }

    /**
     * 每次绘制时给标签上色：导航栏的其他设置会重设标签样式
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasSelectedTextColor || pager == null) {
            return;
        }
        // The cast expects the first child to be the LinearLayout that holds the tabs.
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Tabs other than the current one go back to the strip's normal text colour.
            int color = i == pager.getCurrentItem() ? selectedTextColor : getTextColor();
            // Sets the colour only when it differs, avoiding needless updates while drawing; views
            // that are not TextViews are skipped.
            if (tab instanceof TextView && ((TextView) tab).getCurrentTextColor() != color) {
                ((TextView) tab).setTextColor(color);
            }
        }
    }
}
