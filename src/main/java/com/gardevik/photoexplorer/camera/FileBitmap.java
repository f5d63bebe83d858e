/*
 * Renders a view into a new ARGB_8888 bitmap at the view's natural size.
 */
package com.gardevik.photoexplorer.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 将视图绘制为图片
 */
public class FileBitmap {

    /**
     * 测量并布局一个没有父视图的view后绘制；没有大小时返回null
     */
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED lets the view report its content size; the 0 sizes are ignored in that mode.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Layout has to follow measure before draw; at 4 bytes per pixel, a 200x100 view needs
        // 80,000 bytes.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
