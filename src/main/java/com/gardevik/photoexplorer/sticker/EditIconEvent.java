/*
 * Icon action that asks the listener to edit the selected sticker when the finger lifts; down and
 * move do nothing.
 */
package com.gardevik.photoexplorer.sticker;

import android.view.MotionEvent;

/**
 * 编辑当前文字贴纸
 */
public class EditIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.editCurrentSticker();
    }
}
