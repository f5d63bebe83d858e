/*
 * Stand-in for LitePal (org.litepal), which no registry serves. Opens the database that
 * assets/litepal.xml describes, creating it and a table per mapped class on first use:
 *   <dbname value="data"/>               the file data.db
 *   <storage value="PhotoToolData/.dbdata"/>  its folder, under external storage
 *   <list><mapping class="..."/></list>  the model classes
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {
    private static SQLiteDatabase database;
    private static List<Class<?>> models;
    private static String dbName;
    private static String storage;

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            readConfig();
            File folder = new File(Environment.getExternalStorageDirectory(), storage);
            folder.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(folder, dbName + ".db"), null);
            for (Class<?> model : models) {
                // The create statement leaves an existing table unchanged. This stub ignores
                // <version>, unlike LitePal, which upgrades tables when the version rises.
                database.execSQL(Table.createSql(model));
            }
        }
        return database;
    }

    /**
     * The mapped model classes, in the order litepal.xml lists them.
     */
    public static synchronized List<Class<?>> getModels() {
        readConfig();
        return models;
    }

    private static void readConfig() {
        if (models != null) {
            return;
        }
        Context context = LitePalApplication.getContext();
        List<Class<?>> list = new ArrayList<Class<?>>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("storage".equals(parser.getName())) {
                    storage = parser.getAttributeValue(null, "value");
                } else if ("mapping".equals(parser.getName())) {
                    list.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        }
        models = list;
    }
}
