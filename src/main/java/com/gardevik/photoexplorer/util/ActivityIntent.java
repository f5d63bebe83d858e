/*
 * Opens PhotosInfoActivity with the extras paperItem and MODIFYSTATE both set to 1.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.content.Intent;

import com.gardevik.photoexplorer.PhotosInfoActivity;

/**
 * 页面跳转
 */
public class ActivityIntent {

    /**
     * 跳转到图片详情
     */
    public static void photoinfoActivityIntent(Context mContext){
        Intent intent = new Intent();
        intent.setClass(mContext, PhotosInfoActivity.class);
        intent.putExtra("paperItem",1);
        intent.putExtra("MODIFYSTATE",1);

        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be an Activity.
        mContext.startActivity(intent);
    }
}
