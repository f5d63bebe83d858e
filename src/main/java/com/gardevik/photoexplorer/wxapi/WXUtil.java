/*
 * Makes WeChat thumbnail bytes in one static call; it recycles the scaled copy it makes itself and
 * recycles the caller's bitmap only on request.
 */
package com.gardevik.photoexplorer.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WXUtil {
    private static final int THUMB_SIZE = 150;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * 缩略图数据：长边缩到150像素以内，JPEG压缩到32KB以内
     */
    public static byte[] WeChatBitmapToByteArrays(Bitmap bmp, boolean needRecycle) {
        // A 600x300 bitmap gets 150/600 = 0.25 and becomes 150x75, while a smaller image keeps
        // scale 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
                Math.max(1, (int) (bmp.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_THUMB_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // createScaledBitmap may hand back bmp itself when no resize is needed, so only a separate
        // copy is recycled here.
        if (thumb != bmp) {
            thumb.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
