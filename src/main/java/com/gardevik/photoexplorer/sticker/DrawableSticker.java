/*
 * Sticker that draws a Drawable at its intrinsic size through the sticker matrix. The save and
 * restore around concat keep that matrix out of later drawing on the same canvas.
 */
package com.gardevik.photoexplorer.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片贴纸
 */
public class DrawableSticker extends Sticker {
    protected final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
