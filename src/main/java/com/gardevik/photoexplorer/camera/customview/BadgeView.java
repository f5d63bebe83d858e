/*
 * Shows a small red text label over a corner of another view. On construction the target is
 * swapped in its parent for a FrameLayout holding the target and then the badge, so the badge
 * draws on top. show, hide and toggle only change visibility, and setBadgePosition moves the badge
 * by changing its gravity inside that FrameLayout.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 徽标：叠在目标视图一角的小红标，开始时隐藏
 */
public class BadgeView extends TextView {
    /**
     * Position codes for setBadgePosition; any other value, including POSITION_CENTER, goes to the
     * default branch and centres the badge.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        attach(target);
    }

    public BadgeView(Context context, TabWidget tabWidget, int index) {
        // Attaches to the tab view at index in the TabWidget.
        this(context, tabWidget.getChildTabViewAt(index));
    }

    /**
     * 把目标视图换成一个同样布局参数的容器，容器里放目标视图和徽标
     */
    private void attach(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Keeps the target's slot and params so the container takes its exact place among the
            // siblings.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target must leave its old parent before the container can take it, since a view
            // has only one parent.
            group.removeView(target);
            group.addView(container, index, params);
            // The target keeps its width and height inside the container.
            container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
        }
        // Added after the target, so it draws above it; the starting corner is top right.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_TOP_RIGHT:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case POSITION_BOTTOM_LEFT:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
