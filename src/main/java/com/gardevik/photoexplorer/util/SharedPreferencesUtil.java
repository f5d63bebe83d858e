/*
 * Persists the app's watermark, camera-mark, image-info, guide and database-backup settings in
 * several Android SharedPreferences files, each opened through the GToolApplication singleton.
 * Every getter or setter opens its named preference file and then either reads one key with a
 * fallback or writes with a synchronous commit whose boolean result is ignored. List and map
 * settings are stored as Gson JSON text and parsed back on read, so the field names of
 * WaterMarkBean and the Imgs* classes are part of the stored format. The database backup copies
 * the whole database file into one preference string as Base64; the restore deletes the live file
 * and decodes that string back.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.db.Base64Util;
import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsBaseData;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * These fields are public, static and not final, so reassigning one at runtime changes which
     * preference file or key every later call uses. WATERMARK names a preference file that also
     * holds the switch, selection, color, font, custom text and version keys below.
     */
    public static String WATERMARK = "watermark1";//老版水印
    public static String WATERMARK_TEXT = "watermark_text";//老版 水印开关key
    public static String WATERMARK_SELECTE = "watermark_select";//老版 时间，地址key
    public static String WATERMARK_VERSION = "watermark_version";//水印版本
    public static String WATERMARK_NEW_SELECTE = "watermark_new_select";//新版 所有水印方式key
    public static String WATERMARK_TEXT_COLOER = "watermark_text_color";//老版 颜色
    public static String WATERMARK_TEXT_FONT_SIZE = "watermark_text_font_size";//老版 大，中，小字体size
    public static String WATERMARK_TEXT_FONT_POSITION = "watermark_text_font_position";//老版 左，中，右的时候 position
    public static String WATERMARK_TEXT_FONT_PAINTSIZE = "watermark_text_font_paintsize";
    public static String WATERMARK_TEXT_FONT_X = "watermark_text_font_x";//老版 x轴
    public static String WATERMARK_CUSTOM = "watermark_custom";//老版 自定义文字key
    public static String WATERMARK_PROJECT = "watermark_project";//老版 工程名称key

    /**
     * DBFILERESTORE is the preference file for the database backup, and DBFILERESTORE_LIST is the
     * key holding its Base64 text.
     */
    public static String DBFILERESTORE = "db_file_restore";
    public static String DBFILERESTORE_LIST = "db_file_restore_list";
    public static String CAMERAMARK = "cameramark";//老版 定位，天气，时间key
    public static String PHOTO_LOC_ADD = "photo_loc_add";

    public static String CAMERAMARK_MINE = "cameramark_mine";
    public static String SHAIXUAN = "shaixuan";
    public static String DWG_PATH = "dwg_path";
    public static String END_TIME = "end_time";

    /**
     * IMGINFO is the preference file, and the four IMG_* keys below hold the last image info
     * written by setImgInfo.
     */
    public static String IMGINFO = "imginfo";
    public static String IMG_ADDRESS = "img_address";
    public static String IMG_TASK = "img_task";
    public static String IMG_TYPE = "img_type";
    public static String IMG_COMMENTS = "img_comments";//老版 备注

    /**
     * GUIDEVIEW and GUIDEDB are preference files of one-shot boolean flags, and the GUIDE_*
     * strings are key names usable with setGuideSp and getGuideSp.
     */
    public static String GUIDEVIEW = "guideview";
    public static String GUIDE_RECT = "guide_rect";
    public static String GUIDE_TAKEPHOTO = "guide_takephoto";//拍照引导页面
    public static String GUIDE_TAKEPHOTO_NEXT = "guide_takephoto_next";

    public static String GUIDE_IMAGEINFO_EDIT = "guide_imageinfo_edit";//引导页面
    public static String GUIDE_IMAGEINFO_LOCATION = "guide_imageinfo_location";//引导页面
    public static String GUIDE_IMAGEINFO_DWG = "guide_imageinfo_dwg";//引导页面

    public static String GUIDEDB = "guidedb";
    public static String GUIDEDB_INIT = "guidedb_init";

    /**
     * WATERMARK_WEATHER is a separate preference file that holds only the weather location string.
     */
    public static String WATERMARK_WEATHER = "watermark_weather";
    public static String WATERMARK_WEATHER_LOCATION = "watermark_weather_location";//天气定位地点

    /**
     * Reads the old-style watermark switch, which is false until setWaterMark has stored a value.
     */
    public static boolean getWaterMark() {

        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        boolean result = sp.getBoolean(WATERMARK_TEXT, false);
        return result;
    }

    public static void setWaterMark(boolean b) {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        sp.edit().putBoolean(WATERMARK_TEXT, b).commit();
    }
    /**
     * Returns a new empty list when nothing is stored or the stored string is empty. Otherwise
     * Gson rebuilds the list from JSON, and malformed text makes Gson throw.
     */
    public static ArrayList<WaterMarkBean> getWaterMarkSelect() {
        ArrayList<WaterMarkBean> waterMarkList = new ArrayList<WaterMarkBean>();
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        String gWaterMark = sp.getString(WATERMARK_SELECTE, null);
        if (gWaterMark != null && gWaterMark.length() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<WaterMarkBean>>() {}.getType();
            waterMarkList = gson.fromJson(gWaterMark, type);
        }
        return waterMarkList;
    }
    /**
     * A null or empty list writes nothing, so an earlier selection stays stored and cannot be
     * cleared through this method.
     */
    public static void setWaterMarkSelect(ArrayList<WaterMarkBean> bean) {
        if (bean != null && bean.size() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<WaterMarkBean>>() {}.getType();
            String waterMarkSelect = gson.toJson(bean, type);
            SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
            sp.edit().putString(WATERMARK_SELECTE, waterMarkSelect).commit();
        }
    }
    /**
     * The color is kept as text, and white is returned until setWaterMarkTextColor stores another
     * value.
     */
    public static String getWaterMarkTextColor() {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        String WaterMarkTextColor = sp.getString(SharedPreferencesUtil.WATERMARK_TEXT_COLOER,"#FFFFFF");
        return WaterMarkTextColor;
    }
    public static void setWaterMarkTextColor(String color) {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        sp.edit().putString(SharedPreferencesUtil.WATERMARK_TEXT_COLOER,color).commit();
    }

    /**
     * 按给定key保存自定义水印文字
     */
    public static void setWaterMarkCustom(String s,String key) {
        // The key is chosen by the caller and shares the WATERMARK file with the boolean, int and
        // float keys above. Reusing one of those names overwrites it with a string, and a later
        // typed read such as getBoolean then throws ClassCastException.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        sp.edit().putString(key,s).commit();
    }
    /**
     * Returns null when nothing was saved under the key.
     */
    public static String getWaterMarkCustom(String key) {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        String waterMarkCustom1 = sp.getString(key,null);
        return waterMarkCustom1;
    }

    public static int getWaterMarkTextSize() {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        // The fallback argument is evaluated on every call, even when a size is stored. So the
        // first CommonConfig font-size entry must be a decimal integer string, or Integer.parseInt
        // throws NumberFormatException.
        int size = sp.getInt(SharedPreferencesUtil.WATERMARK_TEXT_FONT_SIZE, Integer.parseInt(CommonConfig.WaterMark.fontSize[0][0]));
        return size;
    }
    /**
     * Position falls back to 1 and x to 20 until setWaterMarkTextFontSize stores them.
     */
    public static int getWaterMarkTextPosition() {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        int position = sp.getInt(SharedPreferencesUtil.WATERMARK_TEXT_FONT_POSITION, 1);
        return position;
    }
    public static float getWaterMarkTextX() {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        float x = sp.getFloat(SharedPreferencesUtil.WATERMARK_TEXT_FONT_X, 20);
        return x;
    }
    public static void setWaterMarkTextFontSize(int position,int size,float x) {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        // Size, position and x go through one editor and one commit, so the three values are saved
        // together. The parameters come in the order position, size, x, while the keys are written
        // size first.
        sp.edit().putInt(SharedPreferencesUtil.WATERMARK_TEXT_FONT_SIZE, size)
                .putInt(SharedPreferencesUtil.WATERMARK_TEXT_FONT_POSITION, position)
                .putFloat(SharedPreferencesUtil.WATERMARK_TEXT_FONT_X, x)
                .commit();
    }

    public static boolean getCameraMark(String s) {
        // The caller's mark name is the key inside the CAMERAMARK file, so each mark has its own
        // switch, which stays false until it is set.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(CAMERAMARK, Context.MODE_PRIVATE);
        boolean result = sp.getBoolean(s, false);
        return result;
    }
    //水印开关
    public static void setCameraMark(boolean b, String s) {
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(CAMERAMARK, Context.MODE_PRIVATE);
        sp.edit().putBoolean(s, b).commit();
    }

    /***
     * 数据库文件备份与还原
     * 使用Base64转化文件来进行存储与还原
     */
    public static void setDBtoSP(){
        // Nothing is written when the database file is missing, which leaves any earlier backup in
        // place. An exception while encoding is only printed, and the old backup is also kept. The
        // whole file becomes one preference string, so that string grows with the database.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(DBFILERESTORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        File file = new File(GIMGPathConfig.instance().getDBPath());
        if (file.exists()) {
            String base64File;
            try {
                base64File = Base64Util.fileToString(file.getAbsolutePath());
                editor.putString(DBFILERESTORE_LIST, base64File.toString());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void getSPtoDB(){
        // A restore runs only when a backup string exists. The current database file is deleted
        // before Base64Util.stringToFile decodes the stored text, so if decoding fails nothing of
        // the old database remains.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(DBFILERESTORE, Context.MODE_PRIVATE);
        String dbString = sp.getString(SharedPreferencesUtil.DBFILERESTORE_LIST, null);
        if (dbString != null) {
            File file = new File(GIMGPathConfig.instance().getDBPath());
            if (file.exists()) {//删除当前的图像数据库文件
                file.delete();
            }
            try {
                Base64Util.stringToFile(dbString);
            } catch (Exception e) {
                e.printStackTrace();
                // A restore that failed midway leaves no half-written database to be opened.
                file.delete();
            }
        } else {
            // With no stored backup, the current database file is left as it is.
            DbInfoSavePost dbSavePost = new DbInfoSavePost();
        }
    }


    //图像文件信息写入本地保存
    public static void setImgInfo(String img_address,String img_type,String img_task,String img_comments){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(IMGINFO, Context.MODE_PRIVATE);
        // All four values are written in one commit and stored exactly as given, without parsing;
        // the getters below return them unchanged.
        sp.edit().putString(IMG_ADDRESS,img_address)
                 .putString(IMG_TYPE,img_type)
                 .putString(IMG_TASK,img_task)
                 .putString(IMG_COMMENTS,img_comments)
                 .commit();
    }
    /**
     * With no stored address, the fallback is a one-element JSON array that Gson builds from an
     * ImgsAddress holding the first ImgsBaseData.img_address entry and the current time as
     * "yyyy-MM-dd HH:mm:ss". This fallback is built on every call, even when a stored value is
     * returned instead.
     */
    public static String getImgInfo_address(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(IMGINFO, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<ImgsAddress> address_data = new ArrayList<ImgsAddress>();
        ImgsAddress imgsAddress = new ImgsAddress();
        imgsAddress.setImg_address(ImgsBaseData.img_address[0]);
        imgsAddress.setCurtime(df.format(new Date()));
        address_data.add(imgsAddress);
        Type type = new TypeToken<ArrayList<ImgsAddress>>(){}.getType();
        String gsonpath = gson.toJson(address_data, type);
        String dbString = sp.getString(IMG_ADDRESS, gsonpath);
        return dbString;
    }
    /**
     * Uses the same fallback pattern as the address getter, built from an ImgsType holding the
     * first ImgsBaseData.img_type entry.
     */
    public static String getImgInfo_type(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(IMGINFO, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<ImgsType> img_type_data = new ArrayList<ImgsType>();
        ImgsType imgsType = new ImgsType();
        imgsType.setImg_type(ImgsBaseData.img_type[0]);
        imgsType.setCur_time(df.format(new Date()));
        img_type_data.add(imgsType);
        Type type = new TypeToken<ArrayList<ImgsType>>(){}.getType();
        String gsonpath = gson.toJson(img_type_data, type);
        String dbString = sp.getString(IMG_TYPE, gsonpath);
        return dbString;
    }
    /**
     * Uses the same fallback pattern, built from an ImgsTask holding the first
     * ImgsBaseData.img_task entry.
     */
    public static String getImgInfo_task(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(IMGINFO, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<ImgsTask> img_task_data = new ArrayList<ImgsTask>();
        ImgsTask imgsTask = new ImgsTask();
        imgsTask.setImgs_task(ImgsBaseData.img_task[0]);
        imgsTask.setCur_time(df.format(new Date()));
        img_task_data.add(imgsTask);
        Type type = new TypeToken<ArrayList<ImgsTask>>(){}.getType();
        String gsonpath = gson.toJson(img_task_data, type);
        String dbString = sp.getString(IMG_TASK, gsonpath);
        return dbString;
    }
    /**
     * Returns an empty string, not null, when no comment is stored.
     */
    public static String getImgInfo_comments(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(IMGINFO, Context.MODE_PRIVATE);
        String dbString = sp.getString(IMG_COMMENTS, "");
        return dbString;
    }
    //view引导页面
    public static void setGuideSp(String guideparm){
        // This class only ever writes true, so a guide flag stays set once recorded.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(GUIDEVIEW, Context.MODE_PRIVATE);
        sp.edit().putBoolean(guideparm, true).commit();

    }
    public static boolean getGuideSp(String guideparm){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(GUIDEVIEW, Context.MODE_PRIVATE);
        return sp.getBoolean(guideparm, false);
    }
    public static void setGuideDbSp(){
        // GUIDEDB_INIT is a single flag that stays false until the first call.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(GUIDEDB, Context.MODE_PRIVATE);
        sp.edit().putBoolean(GUIDEDB_INIT, true).commit();
    }
    public static boolean getGuideDbSp(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(GUIDEDB, Context.MODE_PRIVATE);
        return sp.getBoolean(GUIDEDB_INIT, false);
    }

    //天气水印定位
    public static void setWaterMarkWeatherLoc(String loc){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK_WEATHER, Context.MODE_PRIVATE);
        // Stores the weather location string, and getWaterMarkWeatherLoc returns null until it is
        // set.
        sp.edit().putString(WATERMARK_WEATHER_LOCATION, loc).commit();
    }
    public static String getWaterMarkWeatherLoc(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK_WEATHER, Context.MODE_PRIVATE);
        String loc = sp.getString(WATERMARK_WEATHER_LOCATION, null);
        return loc;
    }

    //老版本水印方法
    public static ArrayList<WaterMarkBean> setWaterMarkDataInit() {
        // Builds a fresh default list on each call without touching preferences. The returned list
        // holds weather, address and time entries, each one checked.
        ArrayList<WaterMarkBean> waterMarkList = new ArrayList<WaterMarkBean>();
        WaterMarkBean weatherWaterMark = new WaterMarkBean();
        weatherWaterMark.setWaterMarkName(CommonConfig.WaterMark.WEATHER_MARK);
        weatherWaterMark.setCheckBoxState(true);
        waterMarkList.add(weatherWaterMark);

        WaterMarkBean addressWaterMark = new WaterMarkBean();
        addressWaterMark.setWaterMarkName(CommonConfig.WaterMark.ADDRESS_MARK);
        addressWaterMark.setCheckBoxState(true);
        waterMarkList.add(addressWaterMark);

        WaterMarkBean timeWaterMark = new WaterMarkBean();
        timeWaterMark.setWaterMarkName(CommonConfig.WaterMark.TIME_MARK);
        timeWaterMark.setCheckBoxState(true);
        waterMarkList.add(timeWaterMark);

        WaterMarkBean customWaterMark = new WaterMarkBean();
        customWaterMark.setWaterMarkName(CommonConfig.WaterMark.CUSTOM_PROPERTY_MARK);
        customWaterMark.setCheckBoxState(false);
        return waterMarkList;
    }


    /** begin
     * sp保存新版相机屏幕分类的所选标签
     * */
    //新版 水印实现
    public static Map<String, Boolean> WaterMarkInit() {
        // The LinkedHashMap keeps insertion order, so callers iterating it see weather, address,
        // time, custom property and then project name. The first three are on and the last two are
        // off, and nothing is saved here.
        Map<String, Boolean> booleanMap = new LinkedHashMap<String, Boolean>();
        booleanMap.put(CommonConfig.WaterMark.WEATHER_MARK, true);
        booleanMap.put(CommonConfig.WaterMark.ADDRESS_MARK, true);
        booleanMap.put(CommonConfig.WaterMark.TIME_MARK, true);
        booleanMap.put(CommonConfig.WaterMark.CUSTOM_PROPERTY_MARK, false);
        booleanMap.put(CommonConfig.WaterMark.PROJECT_NAME, false);
        return booleanMap;
    }
    //新版 水印存储数据
    public static void saveWaterMarkNewSelect(Map<String,Boolean> booleanMap){
        // enableComplexMapKeySerialization has no effect on String keys, so the output is an
        // ordinary JSON object of name to boolean. A null map writes nothing, while an empty map
        // is stored as "{}".
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<Map<String, Boolean>>() {}.getType();
        if(booleanMap != null){
            String toJson = gson.toJson(booleanMap, type);
            SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
            sp.edit().putString(WATERMARK_NEW_SELECTE, toJson).commit();
        }
    }
    //新版 水印获取数据
    public static Map<String,Boolean> getWaterMarkNewSelect(){
        // Gson returns null for a null JSON string, so a missing or empty stored map yields an
        // empty result. Copying into a new LinkedHashMap means the caller always gets a non-null,
        // mutable map.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String,Boolean> bolMap = new LinkedHashMap<String, Boolean>();
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        String getJson = sp.getString(WATERMARK_NEW_SELECTE, null);
        Map<String,Boolean> getGsonMap = gson.fromJson(getJson, new TypeToken<Map<String,Boolean>>() {}.getType());
        if(getGsonMap != null && getGsonMap.size() > 0){
            bolMap.putAll(getGsonMap);
        }
        return bolMap;
    }
    /** end
     * sp保存新版相机屏幕分类的所选标签
     * */

    /** begin
     * sp保存新版相机水印版本
     * */
    public static void setWaterMarkVersion(int version){
        // Stores the watermark version as an int in the shared WATERMARK file.
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        sp.edit().putInt(WATERMARK_VERSION, version).commit();
    }
    public static int getWaterMarkVersion(){
        SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(WATERMARK, Context.MODE_PRIVATE);
        // Falls back to CommonConfig.WaterMark.WaterMarkVersion when no version was stored.
        int mVersion = sp.getInt(WATERMARK_VERSION, CommonConfig.WaterMark.WaterMarkVersion);
        return mVersion;
    }
    /** end
     * sp保存新版相机水印版本
     * */
}
