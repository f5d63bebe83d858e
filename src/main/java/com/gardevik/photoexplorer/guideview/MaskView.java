/*
 * Created by Guide.show. onDraw fills the view with the translucent colour everywhere except the
 * target rect, unless overlayTarget covers that too. onLayout places each child next to the target
 * by reading the Component stored in its tag.
 */
package com.gardevik.photoexplorer.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 引导层视图：画出遮罩，给目标留出空白，按组件的锚点、对齐方式和偏移(dp)摆放组件视图
 */
class MaskView extends FrameLayout {
    private final Rect target;
    private final boolean overlayTarget;
    private final Paint paint = new Paint();

    MaskView(Context context, Rect target, int alpha, boolean overlayTarget) {
        super(context);
        this.target = target;
        this.overlayTarget = overlayTarget;
        // Alpha sets the mask's opacity over black.
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        // FrameLayout skips onDraw by default; this turns it on.
        setWillNotDraw(false);
        // Clickable so the mask takes touches rather than leaving them to the views below.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (overlayTarget) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            // Four bands around the target: full-width strips above and below, then left and right
            // pieces at the target's height, so the hole stays clear.
            canvas.drawRect(0, 0, getWidth(), target.top, paint);
            canvas.drawRect(0, target.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, target.top, target.left, target.bottom, paint);
            canvas.drawRect(target.right, target.top, getWidth(), target.bottom, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry its Component as tag, as Guide.show sets it.
            Component component = (Component) child.getTag();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x;
            int y;
            // Left and right put the view beside the target and align it vertically; top and
            // bottom put it above or below and align it horizontally; any other anchor centres it
            // on the target.
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fit(component, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(component, target.left, target.right, w);
                    y = target.top - h;
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(component, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_BOTTOM:
                    x = fit(component, target.left, target.right, w);
                    y = target.bottom;
                    break;
                default:
                    x = target.centerX() - w / 2;
                    y = target.centerY() - h / 2;
                    break;
            }
            // Offsets are in dp. Example: a 120 px wide view anchored at the bottom with centre
            // fit under the rect 34 to 166 gets x = (34 + 166 - 120) / 2 = 40, and an x offset of
            // 10 dp at density 2.0 moves it to 60.
            x += (int) (component.getXOffset() * density);
            y += (int) (component.getYOffset() * density);
            // Uses the size from FrameLayout's measuring; views may reach past the mask edges.
            child.layout(x, y, x + w, y + h);
        }
    }

    private static int fit(Component component, int start, int end, int size) {
        switch (component.getFitPosition()) {
            case Component.FIT_START:
                return start;
            case Component.FIT_END:
                return end - size;
            default:
                // Centres size between start and end; integer division drops any remainder.
                return (start + end - size) / 2;
        }
    }
}
