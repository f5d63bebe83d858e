/*
 * Reads and writes user_info rows over one open database handle. The constructor opens it through
 * DBHelper, add inserts one record in a transaction, delete clears the table, and getUserinfoVOs
 * reads every row back into value objects. All methods share the db field, so closeDB must be the
 * last call made on a manager.
 */
package com.gardevik.photoexplorer.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class DBManager {
    private SQLiteDatabase db;
    private DBHelper helper;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        try {
            // If opening fails the error is printed and passed on, so the caller learns of it here
            // and no manager with a null db is made.
            db = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void add(UserinfoVO userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            //开启事务
            db.beginTransaction();
            // The values are bound by position, so this order must match the user_info columns
            // after info_id, from deviceid through extra. The leading null in the insert lets
            // SQLite assign info_id.
            Object[] arr = new Object[]{
                    userInfo.getDeviceid(),
                    userInfo.getCtime(),
                    userInfo.getCoordinate(),
                    userInfo.getPhoneNum(),
                    userInfo.getPhoneModel(),
                    userInfo.getAppVersion(),
                    userInfo.getSdkVersion(),
                    userInfo.getExtra()
            };
            db.execSQL("insert into user_info values(null, ?, ?, ?, ?, ?, ?, ?, ?)", arr);
            // Marking success before endTransaction is what commits the insert. If execSQL throws,
            // this step is skipped and endTransaction in the finally block rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void add(ImageInfoVo imageInfoVo) {
    }

    /**
     * 删除所有人员信息
     */
    public void delete() {
        // Removes every row of user_info but keeps the table itself, so later inserts still work
        // without recreating it.
        String sql = "delete from user_info";

        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量查询人员信息
     *
     * @return 人员信息列表
     */
    public ArrayList<UserinfoVO> getUserinfoVOs() {

        ArrayList<UserinfoVO> userinfolist = new ArrayList<UserinfoVO>();
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "select * from user_info", null);
            // Each row becomes one UserinfoVO. Columns are looked up by name and read with
            // getString, so every value, including the integer info_id, arrives as a string.
            while (c.moveToNext()) {
                UserinfoVO u = new UserinfoVO();
                u.setInfo_id(c.getString(c.getColumnIndex("info_id")));
                u.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
                u.setCtime(c.getString(c.getColumnIndex("ctime")));
                u.setCoordinate(c.getString(c.getColumnIndex("coordinate")));
                u.setPhoneNum(c.getString(c.getColumnIndex("phoneNum")));
                u.setPhoneModel(c.getString(c.getColumnIndex("phoneModel")));
                u.setAppVersion(c.getString(c.getColumnIndex("appVersion")));
                u.setSdkVersion(c.getString(c.getColumnIndex("sdkVersion")));
                u.setExtra(c.getString(c.getColumnIndex("extra")));
                userinfolist.add(u);
            }
        } catch (Exception e) {
            // On any error the rows read so far are returned, so the caller gets a possibly
            // shorter list instead of an exception.
            return userinfolist;
        } finally {
            // c is still null if rawQuery itself threw, hence the check before closing.
            if (c != null) {
                c.close();
            }
        }
        return userinfolist;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        db.close();
    }
}
