/*
 * Wraps FileProvider.getUriForFile with the authority package name plus ".fileprovider", which has
 * to match the declared provider.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享文件时给其他应用的 content Uri
 */
public class GFileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
