/*
 * Icon action that removes the selected sticker when the finger lifts; down and move do nothing.
 */
package com.gardevik.photoexplorer.sticker;

import android.view.MotionEvent;

/**
 * 删除当前贴纸
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
