/*
 * Icon action that mirrors the selected sticker when the finger lifts; down and move do nothing.
 */
package com.gardevik.photoexplorer.sticker;

import android.view.MotionEvent;

/**
 * 水平翻转当前贴纸
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
