/*
 * Builds a JPEG file path named from the current second, in the public DCIM folder or in the app
 * cache folder when storage is not mounted or DCIM cannot be made. The file itself is not created,
 * and two calls within one second get the same name.
 */
package com.gardevik.photoexplorer.multi_image_selector.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的临时文件
 */
public class FileUtils {

    /**
     * 在相册目录(不可用时在缓存目录)新建一个JPEG文件
     */
    public static File createTmpFile(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Because of short-circuiting, mkdirs runs only when the DCIM folder does not exist yet.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !(dir.exists() || dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
