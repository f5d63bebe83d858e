/*
 * Icon action: moving scales and rotates the selected sticker about its center, and lifting
 * reports zoom finished to the listener.
 */
package com.gardevik.photoexplorer.sticker;

import android.view.MotionEvent;

/**
 * 拖动图标缩放并旋转当前贴纸
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
