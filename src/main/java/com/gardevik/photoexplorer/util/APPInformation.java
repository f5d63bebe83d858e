/*
 * Reads the app's versionName from the PackageManager for the context's own package, falling back
 * to "1.0.0" when the lookup throws NameNotFoundException.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 负责应用程序信息的获取
 *
 */
public class APPInformation {

    public static String getVersion(Context context){
        PackageManager manager = context.getPackageManager();
        String iVersionName = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            iVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return iVersionName;
    }
}
