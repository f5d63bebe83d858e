/*
 * Holds app-wide state for the photo explorer: one application object, reachable through
 * getInstance, shared by screens for the current location and weather, the image selection,
 * delete-mode and first-run flags. onCreate must finish before that state is used. It sets the
 * singleton, loads saved labels and creates the selection collections, handler, location service
 * and vibrator. It then restores the flags from SharedPreferences and seeds watermark defaults on
 * first run. The dataInsert* and badge methods write SharedPreferences with commit, while dataInt
 * reads them back into the fields. Screen helpers cache DisplayMetrics lazily and convert between
 * dp and px.
 */
package com.gardevik.photoexplorer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.gardevik.photoexplorer.location.LocationService;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.util.CommonConfig;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import interfaces.heweather.com.interfacesmodule.view.HeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePalApplication;

public class GToolApplication extends LitePalApplication {
    /**
     * Replaced in onCreate by the running application object, so the fields getInstance callers
     * read are the ones initialized there.
     */
    private static GToolApplication mInstance = new GToolApplication();
    private DisplayMetrics displayMetrics = null;// 屏幕参数

    /**
     * 单例，保存本地存储数据库是否生成
     */
    public static String SP_DBDATA = "sp_db_folder_info";
    /**
     * Keys in the SP_DBDATA preferences file, each holding whether that kind of data has already
     * been generated.
     */
    public static String MK_FD_ADDRESS = "mk_fd_address";
    public static String MK_FD_TASK = "mk_fd_task";
    public static String MK_FD_TYPE = "mk_fd_type";

    /**
     * 保存徽标是否已显示
     */
    public static String BADGE = "badge";
    /**
     * Keys in the BADGE preferences file; a missing key reads as false, meaning the badge has not
     * been shown yet.
     */
    public static String BADGE_QQ_GROUP = "badge_qq_group";
    public static String BADGE_WATER_MARK = "badge_water_mark";


    public static GToolApplication getInstance() {
        return  mInstance;
    }

    public String city; //市	city
    public String street; //Street 路
    public String district;//   区县
    public double longtitude;//经度
    public double latitude;//  纬度
    public String weather;

    public Set<String> selectPosSet;


    /**
     * Replaced with a fresh copy by setSeletedimageItems, so later changes to the caller's list do
     * not show here.
     */
    public List<String> seletedimageItems;

    public Boolean selectedtype = true;
    public Boolean deleteType = false;
    /**
     * Turned on and off by ImageInfoFragment; while true, a tap on a grid image deletes it instead
     * of opening the pager.
     */
    public Boolean deleteImg = false;

    private Map<String, String> mWaterMarkData;

    /**
     * In-memory copies of the SP_DBDATA flags, loaded by dataInt and set to true by the matching
     * dataInsert* method.
     */
    public Boolean addressinit = false;
    public Boolean taskinit = false;
    public Boolean typeinit = false;

    public Boolean isLocAvailable = false;
    public Boolean isWeaAvailable = false;


    public Handler handler;

    public Vibrator mVibrator;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done right after super.onCreate so that the code below, and anything it calls through
        // getInstance, sees this object.
        mInstance = this;
        // Runs after super.onCreate, which LitePalApplication needs for its own setup.
        LableListStorage.instance().readFromFile(GIMGPathConfig.instance().getIMGLableSeletctedFileName());

        seletedimageItems=new ArrayList<>();
        selectPosSet = new HashSet<>();
        mWaterMarkData=new LinkedHashMap<>();

        // Application.onCreate runs on the main thread, so this handler posts work to the main
        // looper.
        handler = new Handler();
        // The application context is used so the service does not hold on to any activity.
        locationService = new LocationService(this.getApplicationContext());
        mVibrator =(Vibrator)this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        /**
         *初始化folder  address task type信息;
         */
        dataInt();
        waterMarkInit();


        HeConfig.init("YOUR_HEWEATHER_USER_ID", "YOUR_HEWEATHER_KEY");
        HeConfig.switchToFreeServerNode();
    }

    /**
     * DisplayMetrics is fetched on first use and cached; a value passed to setDisplayMetrics
     * earlier is used instead.
     */
    public float getScreenDensity() {
        if (displayMetrics == null)
            setDisplayMetrics(getResources().getDisplayMetrics());
        return displayMetrics.density;
    }

    public int getScreenHeight() {
        if (displayMetrics == null)
            setDisplayMetrics(getResources().getDisplayMetrics());
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        if (displayMetrics == null)
            setDisplayMetrics(getResources().getDisplayMetrics());
        return displayMetrics.widthPixels;
    }

    public void setDisplayMetrics(DisplayMetrics dm) {
        displayMetrics = dm;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 10.3 dp at density 2.0 gives
     * 20.6 + 0.5 = 21.1, so 21.
     */
    public int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * getScreenDensity());
    }

    public int px2dp(float pxValue) {
        // Same rounding the other way: 25 px at density 1.5 gives 16.67 + 0.5 = 17.17, so 17 dp.
        int dpValue = (int) ((pxValue / getScreenDensity()) + 0.5f);
        return dpValue;
    }

    public String getFilesDirPath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getCacheDirPath() {
        return getCacheDir().getAbsolutePath();
    }

    //初始化imageloader
    public static void initImageLoader(Context context) {
        // Memory and disk caching are both off, so each display decodes the image again. The
        // placeholder and failure drawables show while loading and on error.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loadfailed)
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();

        // Images kept in memory are limited to 480x800, and up to five threads load images at
        // once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5)
                .build();
        // Must run before the global ImageLoader displays anything.
        ImageLoader.getInstance().init(config);
    }


    public void setSeletedimageItems(List<String> selectImages){
        seletedimageItems = new ArrayList<>();
        seletedimageItems.addAll(selectImages);
    }

    /**
     * Stores the caller's set itself, so later changes to it show here.
     */
    public void setselectPosSet(Set<String> posSet){
        selectPosSet =posSet;
    }

    /**
     * 保存address信息已生成的标记
     */
    public void dataInsertAddress() {
        SharedPreferences sp = getSharedPreferences(SP_DBDATA, Context.MODE_PRIVATE);
        // commit writes synchronously before the flag field is updated, so the stored flag and the
        // field agree when this returns.
        sp.edit().putBoolean(MK_FD_ADDRESS, true).commit();
        addressinit = true;
    }

    public void dataInsertTask() {
        SharedPreferences sp = getSharedPreferences(SP_DBDATA, Context.MODE_PRIVATE);
        sp.edit().putBoolean(MK_FD_TASK, true).commit();
        taskinit = true;
    }

    public void dataInsertType() {
        SharedPreferences sp = getSharedPreferences(SP_DBDATA, Context.MODE_PRIVATE);
        sp.edit().putBoolean(MK_FD_TYPE, true).commit();
        typeinit = true;
    }

    /**
     * 读取address task type信息是否已生成
     */
    public void dataInt() {
        SharedPreferences sp = getSharedPreferences(SP_DBDATA, Context.MODE_PRIVATE);
        // Each flag defaults to false when its key has never been written.
        addressinit = sp.getBoolean(MK_FD_ADDRESS, false);
        taskinit = sp.getBoolean(MK_FD_TASK, false);
        typeinit = sp.getBoolean(MK_FD_TYPE, false);
    }

    public Boolean sharepQQgroupBadge(){
        SharedPreferences sp = getSharedPreferences(BADGE,Context.MODE_PRIVATE);
        // True only after putQQgroupbadge has run once; nothing shown here sets it back to false.
        Boolean isShow = sp.getBoolean(BADGE_QQ_GROUP,false);

        return isShow;
    }

    public void putQQgroupbadge(){
        SharedPreferences sp = getSharedPreferences(BADGE,Context.MODE_PRIVATE);
        sp.edit().putBoolean(BADGE_QQ_GROUP,true).commit();
    }



    public Boolean getWaterMarkBadge(){
        SharedPreferences sp = getSharedPreferences(BADGE,Context.MODE_PRIVATE);
        Boolean isShow = sp.getBoolean(BADGE_WATER_MARK,false);
        return isShow;
    }

    public void setWaterMarkBadge(){
        SharedPreferences sp = getSharedPreferences(BADGE,Context.MODE_PRIVATE);
        sp.edit().putBoolean(BADGE_WATER_MARK,true).commit();
    }


    private void waterMarkInit(){
        SharedPreferences sp = getSharedPreferences(SharedPreferencesUtil.WATERMARK,Context.MODE_PRIVATE);
        // Runs only while the newest-selection key is missing, that is on first launch, so saved
        // user choices are never overwritten.
        if(!sp.contains(SharedPreferencesUtil.WATERMARK_NEW_SELECTE)){
            SharedPreferencesUtil.setWaterMark(false);
                        //保存最近一次添加
            SharedPreferencesUtil.saveWaterMarkNewSelect(SharedPreferencesUtil.WaterMarkInit());
                        //设置数据版本
            SharedPreferencesUtil.setWaterMarkVersion(CommonConfig.WaterMark.WaterMarkVersion);
        }
    }
}
