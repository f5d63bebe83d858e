/*
 * Drops the text from the last dot on; a null name, a name without a dot, or one starting with its
 * only dot is returned unchanged.
 */
package com.gardevik.photoexplorer.util;

/**
 * 文件名工具
 */
public class FileUtil {

    /**
     * 去掉扩展名的文件名
     */
    public static String getFileNameNoEx(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }
}
