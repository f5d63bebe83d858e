/*
 * Defines the SQLite schema for the app's local store. A helper opened at a fixed path on external
 * storage creates two tables: user_info holds device and app details, and img_info holds image
 * names, paths, times, labels and tags. DBManager builds one of these helpers and reads and writes
 * user_info through it.
 */
package com.gardevik.photoexplorer.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DBHelper extends SQLiteOpenHelper {
    //数据库版本号
    private static final int DB_VERSION = 1;

    /**
     * The name is an absolute path, so the database file sits in the PhotoToolData folder of
     * external storage rather than in the app's own database folder.
     */
    private static final String DB_NAME = Environment
            .getExternalStorageDirectory() + "/PhotoToolData/photo_info.db";

    public DBHelper(Context context){
        super(context,DB_NAME,null,DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but the key is varchar, so times and coordinates are kept as text. Because
        // of "if not exists", this statement can run again without error.
        db.execSQL("create table if not exists user_info" +
                " (info_id integer primary key autoincrement," +
                "deviceid varchar," +
                "ctime varchar," +
                "coordinate varchar," +
                "phoneNum varchar," +
                "phoneModel varchar," +
                "appVersion varchar," +
                "sdkVersion varchar," +
                "extra varchar" +
                ")");
        db.execSQL("create table if not exists img_info" +
                " (info_id integer primary key autoincrement," +
                "img_url varchar," +
                "img_name varchar," +
                "img_curtime varchar," +
                "modify_img_name varchar," +
                "modify_img_url varchar," +
                "modify_img_curtime varchar," +
                "img_details varchar," +
                "lable varchar," +
                "tag1 varchar," +
                "tag2 varchar," +
                "tag3 varchar," +
                "tag4 varchar" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate only adds tables that are missing, since both statements use "if not
        // exists". Tables that already exist keep their columns and rows.
        onCreate(db);
    }
}
