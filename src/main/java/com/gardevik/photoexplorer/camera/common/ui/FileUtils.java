/*
 * Keeps one shared instance that gives the app's photo folder from the path config and creates
 * folders when needed.
 */
package com.gardevik.photoexplorer.camera.common.ui;

import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;

import java.io.File;

/**
 * 照片文件夹
 */
public class FileUtils {
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInst() {
        return instance;
    }

    /**
     * 应用保存照片的文件夹
     */
    public String getSystemPhotoPath() {
        return GIMGPathConfig.instance().getRootDir();
    }

    public boolean mkdir(File dir) {
        // True if the folder already exists or mkdirs created it along with any missing parents;
        // false when creation fails.
        return dir.exists() || dir.mkdirs();
    }
}
