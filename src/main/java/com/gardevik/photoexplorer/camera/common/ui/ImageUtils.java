/*
 * Writes a bitmap to a given path as a JPEG at quality 95, after making sure its folder exists.
 */
package com.gardevik.photoexplorer.camera.common.ui;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * 保存为JPEG，返回文件路径
     */
    public static String saveToFile(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // Creates any missing parent folders so the stream can open; an IOException from opening
        // goes to the caller.
        FileUtils.getInst().mkdir(file.getParentFile());
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            // Closes the stream even when compress throws.
            out.close();
        }
        return path;
    }
}
