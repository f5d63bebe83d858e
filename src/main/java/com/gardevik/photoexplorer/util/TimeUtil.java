/*
 * Converts between millisecond times, Date objects and strings in the app's year-month-day
 * pattern, and names the weekday of such a date. A new formatter with Locale.CHINA is made on each
 * call, so no formatter state is shared.
 */
package com.gardevik.photoexplorer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类；应用内日期格式为 yyyy年MM月dd日
 */
public class TimeUtil {
    private static final String DATE_FORMAT = "yyyy年MM月dd日";
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 当前时间的毫秒数
     */
    public static String getCurrentTime() {
        // Milliseconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String dateToString(Date date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    public static String longToString(long time, String format) throws ParseException {
        return dateToString(new Date(time), format);
    }

    /**
     * 日期（如2024年03月05日或2024年3月5日）转为毫秒数
     */
    public static long stringToLong(String date) throws ParseException {
        // Throws ParseException when the text does not match the pattern.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date).getTime();
    }

    /**
     * 日期对应的星期
     */
    public static String parseDate(String date) {
        return getWeek(date);
    }

    /**
     * 日期（yyyy年MM月dd日）对应的星期，如星期二；无法解析时为空
     */
    public static String getWeek(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes WEEKS from
            // Sunday. A null or unparsable date falls into the catch and yields an empty string.
            return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }
}
