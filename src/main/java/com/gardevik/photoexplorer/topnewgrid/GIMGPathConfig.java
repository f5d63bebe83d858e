/*
 * Builds the absolute paths of the app's data files and folders under one root folder on external
 * storage. A single instance, created when the class loads, computes the root once from the
 * external storage directory. Each getter then appends a fixed name to that root with the platform
 * separator. Nothing here creates, checks or reads the files or folders.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.os.Environment;

import java.io.File;

/**
 * 项目数据保存路径
 */
public class GIMGPathConfig
{
    // 数据根目录：/sdcard/PhotoToolData
    private static final String rootDirname = "PhotoToolData";

    // 外部资源和应用目录：/sdcard/PhotoToolData/external
    private static final String externalDirname = "external";

    // 数据目录：/sdcard/PhotoToolData/data
    private static final String data = "data";

    // 数据库文件：/sdcard/PhotoToolData/.dbdata/data.db
    private static final String db = "data.db";

    // 新数据目录：/sdcard/PhotoToolData/.dbdata
    private static final String photodb = ".dbdata";

    // 压缩文件保存路径：/sdcard/PhotoToolData/zip
    private static final String zip = "zip";


    // 压缩记录文件：/sdcard/PhotoToolData/zip_records.txt
    public static final String zipRecordFileName = "zip_records.txt";

    // 标签"是否选中"保存路径：/sdcard/PhotoToolData/img_label_selected.txt
    private static final String lsFileName = "img_label_selected.txt";

    // 标签记录文件：/sdcard/PhotoToolData/img_label_records.txt
    public static final String lrFileName = "img_label_records.txt";

    /**
     * This is an eager singleton built when the class loads, so instance never returns null and
     * needs no locking.
     */
    private static final GIMGPathConfig pathConfig = new GIMGPathConfig();

    private String rootPath;
    private String commentsRootPath;

    public static GIMGPathConfig instance()
    {
        return pathConfig;
    }

    private GIMGPathConfig()
    {
        // The root is resolved only once, so if the storage directory changes later, the paths
        // keep the old root. For example, with storage at <ext> the root is <ext>/PhotoToolData.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootDirname;
    }

    public String getRootDir()
    {
        return rootPath;
    }

    public String getCommentsPath() {return commentsRootPath;}

    public String getIMGLableSeletctedFileName()
    {

        String path = rootPath + File.separator + lsFileName;

        return path;
    }

    public String getIMGLableRecordsFileName()
    {

        String path = rootPath + File.separator + lrFileName;

        return path;
    }

    public String getZipRecordsFileName()
    {

        String path = rootPath + File.separator + zipRecordFileName;

        return path;
    }

    public String getIMGzipPath()
    {

        // The path is returned without a trailing separator, so callers must add one before a file
        // name, as in <ext>/PhotoToolData/zip.
        String path = rootPath + File.separator + zip;

        return path;
    }


    public String getDataFolder()
    {
        String path = rootPath + File.separator + data;

        return path;
    }

    /**
     * The leading dot hides this folder in Unix-style listings. It is also the folder that holds
     * the database file named by getDBPath.
     */
    public String getNewDataFolder()
    {
        String path = rootPath + File.separator + photodb;

        return path;
    }

    public String getDBPath()
    {
        // Example: "<root>/.dbdata/data.db"; the file lives inside the getNewDataFolder directory,
        // which is not created here.
        String path = rootPath + File.separator + photodb + File.separator + db;

        return path;
    }

    public String getExternalFileSavePath()
    {
        // 外部资源和应用目录：/sdcard/PhotoToolData/external
        String path = rootPath + File.separator + externalDirname;
        return path;
    }
}
