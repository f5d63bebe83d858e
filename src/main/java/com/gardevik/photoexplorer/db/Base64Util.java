/*
 * Turns a whole file into one Base64 string and writes such a string back over the app's database
 * file, both with NO_WRAP so the text has no line breaks.
 */
package com.gardevik.photoexplorer.db;

import android.util.Base64;

import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 数据库文件与Base64字符串互相转换，用于数据库备份与还原
 */
public class Base64Util {

    /**
     * 文件内容转为Base64字符串
     */
    public static String fileToString(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            // Reads the entire file into memory in one array sized from its length.
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } finally {
            file.close();
        }
    }

    /**
     * Base64字符串还原为数据库文件
     */
    public static void stringToFile(String base64) throws IOException {
        File file = new File(GIMGPathConfig.instance().getDBPath());
        // Creates the database folder if missing; an existing file is overwritten, not appended
        // to.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Decoding uses the same NO_WRAP flag as fileToString; a malformed string makes
            // Base64.decode throw IllegalArgumentException.
            out.write(Base64.decode(base64, Base64.NO_WRAP));
        } finally {
            out.close();
        }
    }
}
