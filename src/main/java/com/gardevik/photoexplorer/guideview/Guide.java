/*
 * Built by GuideBuilder and reads its settings straight from it. show finds the target's position
 * inside the window's decor view, widens it by the padding, and adds a full-size MaskView with
 * each component's view tagged for placement. A touch release removes the mask through dismiss,
 * and the builder's listener hears both steps.
 */
package com.gardevik.photoexplorer.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * 引导层：遮住界面，只露出目标视图，在其旁边显示说明组件；触摸后消失
 */
public class Guide {
    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * 为true时按窗口内坐标定位目标视图，否则按屏幕坐标
     */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        this.shouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Activity activity) {
        // The decor view is the top of the window's view tree, so the mask covers the whole
        // window.
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        int[] target = new int[2];
        int[] origin = new int[2];
        // Both points use the same coordinate system; subtracting the decor view's origin gives
        // the target's position inside it.
        if (shouldCheckLocInWindow) {
            builder.targetView.getLocationInWindow(target);
            content.getLocationInWindow(origin);
        } else {
            builder.targetView.getLocationOnScreen(target);
            content.getLocationOnScreen(origin);
        }
        // Padding is given in dp and turned into pixels. Example: 8 dp at density 2.0 is 16 px, so
        // a 100 x 40 target at (50, 200) becomes the rect 34,184 to 166,256.
        int padding = (int) (builder.highTargetPadding * activity.getResources().getDisplayMetrics().density);
        // The target must already be laid out, or its size and location read as zero.
        Rect rect = new Rect(target[0] - origin[0] - padding, target[1] - origin[1] - padding,
                target[0] - origin[0] + builder.targetView.getWidth() + padding,
                target[1] - origin[1] + builder.targetView.getHeight() + padding);

        maskView = new MaskView(activity, rect, builder.alpha, builder.overlayTarget);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            // The tag lets MaskView.onLayout find each view's Component to place it.
            view.setTag(component);
            maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // With outsideTouchable set this returns false and leaves the event to the mask's
                // own touch handling; otherwise it is consumed here.
                return !builder.outsideTouchable;
            }
        });
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        // Returns early if never shown or already removed, so a second call does not notify the
        // listener again.
        if (maskView == null || maskView.getParent() == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) maskView.getParent();
        final View view = maskView;
        if (builder.exitAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), builder.exitAnimationId);
            view.startAnimation(animation);
        }
        parent.removeView(view);
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}
