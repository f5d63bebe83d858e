/*
 * Detects which vendor ROM the device runs. Most checks read system build properties and count a
 * ROM as present when its identifying key has a value. Each check creates a fresh BuildProperties
 * and asks getProperty for the key with a null default, so a non-null answer means the key is set.
 * An IOException while reading the properties reports false instead of propagating. The last check
 * instead probes the Build class by reflection for a vendor-specific method.
 */
package com.gardevik.photoexplorer.androidrom;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * <p/>
 * Android 获取 ROM 类型
 */
public class AndroidRomUtil {

    // 小米
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /**
     * The three keys below are alternatives: the ROM check that uses them succeeds if any one of
     * them is set.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Key constants are declared below the methods that read them; this is legal because they are
     * static final compile-time constants, not values resolved in declaration order.
     */
    public static boolean isSMARTIONUI() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return !(prop.getProperty(KEY_SMARTISAN_VERSION_CODE, null) == null);
        } catch (final IOException e) {
            return false;
        }
    }


    // 锤子
    private static final String KEY_SMARTISAN_VERSION_CODE = "ro.smartisan.version";

    public static boolean isVIVOUI() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return !(prop.getProperty(KEY_VIVO_VERSION_CODE, null) == null);
        } catch (final IOException e) {
            return false;
        }
    }

    // vivo
    private static final String KEY_VIVO_VERSION_CODE = "ro.vivo.os.version";

    public static boolean isOPPOUI() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return !(prop.getProperty(KEY_OPPO_VERSION_CODE, null) == null);
        } catch (final IOException e) {
            return false;
        }
    }

    // oppo
    private static final String KEY_OPPO_VERSION_CODE = "ro.build.version.opporom";

    public static boolean isEMUI() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return !(prop.getProperty(KEY_EMUI_VERSION_CODE, null) == null);
        } catch (final IOException e) {
            return false;
        }
    }


    // 华为
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";

    /**
     * 是否是小米
     */
    public static boolean isMIUI() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            // Negating "all three are null" yields true as soon as any one of the three keys has a
            // value.
            return !(prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                    && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null);
        } catch (final IOException e) {
            return false;
        }
    }

    // Flyme 魅族手机的
    public static boolean isFlyme() {
        try {
            // Class.getMethod throws NoSuchMethodException when Build has no public hasSmartBar
            // method, so the catch returns false; whenever this line completes, the result is
            // true.
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
