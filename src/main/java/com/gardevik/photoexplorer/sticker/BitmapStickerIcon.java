/*
 * Corner icon drawn as a drawable centered on a view point given by place, not by the sticker
 * matrix. StickerView places each icon on the selected sticker's corner named by gravity,
 * hit-tests it with isHit and sends touches to its StickerIconEvent.
 */
package com.gardevik.photoexplorer.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 贴纸角上的图标；gravity 为所在的角：0左上，1右上，2左下，3右下
 */
public class BitmapStickerIcon extends DrawableSticker {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;
    private float radius = 24;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getGravity() {
        return gravity;
    }

    void place(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    boolean isHit(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // The hit area is a circle: with radius 24, a touch 20 right and 15 down gives 400 + 225 =
        // 625 > 576, a miss even though both offsets are under the radius.
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Ignores the matrix and draws in a square of side 2 × radius around the placed point.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
