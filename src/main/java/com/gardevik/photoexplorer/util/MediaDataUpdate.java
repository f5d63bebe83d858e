/*
 * Asks the media scanner to scan one path, using the application instance as context, with no MIME
 * type or callback.
 */
package com.gardevik.photoexplorer.util;

import android.media.MediaScannerConnection;

import com.gardevik.photoexplorer.GToolApplication;

/**
 * 通知系统媒体库文件已变更
 */
public class MediaDataUpdate {

    public static void updateGallery(String path) {
        MediaScannerConnection.scanFile(GToolApplication.getInstance(), new String[]{path}, null, null);
    }
}
