/*
 * Burns a text watermark into a photo. getWaterMarkdata collects the current time and weekday,
 * location, weather, custom text and project name from GToolApplication and SharedPreferencesUtil.
 * getWaterMarkBitmap turns the selected, non-empty entries plus optional record details into
 * stacked TextViews inside a vertical LinearLayout and renders it to a bitmap through FileBitmap.
 * saveTextBitmap draws that bitmap onto a new copy of the photo at its bottom-right corner.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.camera.FileBitmap;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 对一些Bitmap的操作进行的一些封装
 */
public class BitmapUtil {
    /**
     * Replaced by a new layout on every getWaterMarkBitmap call and holds the one most recently
     * rendered.
     */
    private static LinearLayout view;
    private static int font_size = 10;

    /**
     * Returns a new map on each call, keyed by CommonConfig.WaterMark names. Location and weather
     * map to an empty string when their availability flags are false. getWaterMarkBitmap skips
     * empty values, so those lines are simply left out.
     */
    public static Map<String,String > getWaterMarkdata(){
        GToolApplication appliaction = GToolApplication.getInstance();
        Map<String,String > waterMarkData = new HashMap<String,String>();
        //时间（1）时间自动设置时间格式（2015年4月7 20:52 星期二）自动设置，不能更改
       //获取系统的当前时间 2015年4月7 20:52
        Date date = new Date();
        // The part before the first space is the date alone, and that is what TimeUtil.getWeek
        // receives; the weekday is appended after the time.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm",Locale.CHINA);
        String mstrTitle = sdf.format(date);
        //获取星期 星期二
        String week = TimeUtil.getWeek(mstrTitle.split(" ")[0]);
        //2015年4月7 20:52 星期二
        String gText = mstrTitle + " " + week;
        waterMarkData.put(CommonConfig.WaterMark.TIME_MARK,gText);

        //（2）地点：城市 + 区 + 街道
        StringBuffer addBuff = new StringBuffer();
        if (appliaction.isLocAvailable){
            // City, district and street are joined with no separator between them.
            addBuff.append(appliaction.city).append(appliaction.district).append(appliaction.street);
            waterMarkData.put(CommonConfig.WaterMark.ADDRESS_MARK,addBuff.toString());
        }else{
            waterMarkData.put(CommonConfig.WaterMark.ADDRESS_MARK,"");
        }

        //（3）天气
        if (appliaction.isWeaAvailable){
            String weather = appliaction.weather;
            waterMarkData.put(CommonConfig.WaterMark.WEATHER_MARK,weather);
        }else{
            waterMarkData.put(CommonConfig.WaterMark.WEATHER_MARK,"");
        }
        //自定义水印和工程名称
        waterMarkData.put(CommonConfig.WaterMark.CUSTOM_PROPERTY_MARK, (SharedPreferencesUtil.getWaterMarkCustom(SharedPreferencesUtil.WATERMARK_CUSTOM)));
        waterMarkData.put(CommonConfig.WaterMark.PROJECT_NAME, (SharedPreferencesUtil.getWaterMarkCustom(SharedPreferencesUtil.WATERMARK_PROJECT)));
        return waterMarkData;

    }

    /**
     * Takes ownership of rotaBitmap, which is recycled before returning, so the caller must not
     * draw it afterwards. If no watermark bitmap can be made it returns null, and rotaBitmap is
     * left unrecycled.
     */
    public static Bitmap saveTextBitmap(Bitmap rotaBitmap){
        int mWidth = rotaBitmap.getWidth();
        int mHeigth = rotaBitmap.getHeight();
        int culHeight;
        // culHeight is the longer side, so the text scale does not depend on orientation. For
        // example, 3000x4000 and 4000x3000 both pass 4000.
        if(mHeigth>mWidth)
        {
            culHeight = mHeigth;
        }
        else
        {
            culHeight = mWidth;
        }
        Map<String,String > waterMarkData = getWaterMarkdata();
        String[] marks = CommonConfig.WaterMark.WATERMARK;
        Map<String ,Boolean> booleanMap = SharedPreferencesUtil.getWaterMarkNewSelect();

        //获取加水印的bitmap
        Bitmap vBitamp = getWaterMarkBitmap(marks,booleanMap,waterMarkData,rotaBitmap.getWidth(),culHeight);

        if(vBitamp == null){
            return null;
        }

        //水印放在右下角
        int offsetX;
        // Aligns the watermark's right edge with the photo's, e.g. photo width 4000 and watermark
        // width 900 give offsetX 3100. A watermark wider than the photo starts at x = 0 and is
        // clipped on the right. Its top sits at mHeigth minus its own height.
        if(mWidth>vBitamp.getWidth())
        {
            offsetX = mWidth - vBitamp.getWidth();
        }
        else
        {
            offsetX = 0;
        }

        Bitmap bitmap = Bitmap.createBitmap(mWidth,mHeigth, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        cv.drawBitmap(rotaBitmap,0, 0, null);
        cv.drawBitmap(vBitamp, offsetX,mHeigth - vBitamp.getHeight(), null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        if(rotaBitmap !=null && !rotaBitmap.isRecycled())
            rotaBitmap.recycle();
        if(vBitamp !=null && !vBitamp.isRecycled())
            vBitamp.recycle();

        return bitmap;
    }
    /**
     * Instance method that only returns a new empty map; the filled map comes from the static
     * getWaterMarkdata.
     */
    public Map<String ,String> getWaterMarkData(){

        Map<String ,String> waterMarkData = new HashMap<String, String>();
        return waterMarkData;
    }

        /**
         * 得到包含所有水印内容的bitmap
         * @param marks 水印名称
         * @param booleanMap 选择状态
         * @param waterMarkData 内容
         * @return 水印
         */
    public static Bitmap getWaterMarkBitmap(String[] marks,Map<String ,Boolean> booleanMap,Map<String,String > waterMarkData,int needwhidth,int mCurHeight){

        GToolApplication appliaction = GToolApplication.getInstance();

        // The scale stays 1.5 unless the longer image side exceeds the screen height. Otherwise it
        // is that ratio rounded half-up to one decimal, plus 0.5. For example, 4000 over a
        // 1920-pixel screen gives 2.083, which rounds to 2.1, so the scale is 2.6.
        float textScale = 1.5f;
        if (mCurHeight > appliaction.getScreenHeight()){
            //图片缩放大小
            float aspectRatio = (float)mCurHeight / (float)appliaction.getScreenHeight();
            //保留1 位小数
            BigDecimal bigDecimal = new BigDecimal(aspectRatio);
            textScale = bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue()+0.5f;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view = new LinearLayout(appliaction);
        view.setLayoutParams(lp);
        view.setOrientation(LinearLayout.VERTICAL);

        //填充水印的textview
        for (int i = 0; i < marks.length; i++) {
            //如果是true则生成，
            if (booleanMap!=null && booleanMap.size() > 0) {
                // A line is added only when the mark's flag is present and true and its data value
                // is non-empty. Lines follow the order of the marks array, not the order of either
                // map.
                if (booleanMap.containsKey(marks[i])) {
                    if (booleanMap.get(marks[i]) != null && booleanMap.get(marks[i]) == true) {
                        if (waterMarkData != null &&waterMarkData.size()>0){
                            if (waterMarkData.containsKey(marks[i])){
                                String markValue = waterMarkData.get(marks[i]);
                                if( markValue!=null && markValue.length()>0){
                                    view.addView(addWaterMarkTextView(markValue,appliaction,needwhidth,textScale));
                                }

                            }
                        }
                    }
                }
            }
        }

        //是否记录详情
        if (booleanMap!=null && booleanMap.containsKey(CommonConfig.WaterMark.RECORD_DETAILS)){
            // Record details come from WaterMarkView's map and become key:value lines after all
            // the marks, in that map's iteration order; empty values are skipped.
            Boolean bl = booleanMap.get(CommonConfig.WaterMark.RECORD_DETAILS);
            if (bl!=null && bl == true) {
                Map<String,String>map = WaterMarkView.getInstance().getHashMapRecord();
                for (Iterator<Map.Entry<String,String>> it = map.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String,String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if( value!=null && value.length()>0){
                        view.addView(addWaterMarkTextView(key+":"+value,appliaction,needwhidth,textScale));
                    }
                }
            }
        }


        // If no line was added, the layout is empty; what FileBitmap returns for it decides
        // whether saveTextBitmap goes on.
        return FileBitmap.getBitmapFromView(view);
    }

    /**
     * The text size is the stored size in sp times mScale, and setMaxWidth wraps lines at the
     * image width passed in. The stored color must be a string Color.parseColor accepts, otherwise
     * it throws IllegalArgumentException.
     */
    private static TextView addWaterMarkTextView(String text,Context mContext,int needWidth,float mScale) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setGravity(Gravity.LEFT);
        layoutParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,SharedPreferencesUtil.getWaterMarkTextSize()*mScale);
        textView.setMaxWidth(needWidth);
        String family_name = "宋体";
        Typeface font = Typeface.create(family_name, Typeface.NORMAL);
        textView.setTextColor(Color.parseColor(SharedPreferencesUtil.getWaterMarkTextColor()));
        textView.setTypeface(font);
        return textView;
    }


    /**
     * Returns src unchanged when either input is null, and null for a source with zero width or
     * height; an exception while drawing also yields null.
     */
    private static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        if (src == null || watermark ==null){
            return src;
        }
        int sWid = src.getWidth();
        int sHei = src.getHeight();
        int wWid = watermark.getWidth();
        int wHei = watermark.getHeight();
        if (sWid == 0 || sHei == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(sWid, sHei, Bitmap.Config.ARGB_8888);
        Bitmap wBitmap;
        if (sWid < wWid) {
            float scaleWidth = ((float) wWid / (float)sWid);
            float scaleHeight = 1;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            wBitmap = Bitmap.createBitmap(watermark, 0, 0, sWid, wHei, matrix, true);
        }else{
            wBitmap = watermark;
        }
        try {
            Canvas cv = new Canvas(bitmap);
            cv.drawBitmap(src, 0, 0, null);
            cv.drawBitmap(wBitmap,sWid- wWid, sHei-wHei, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
