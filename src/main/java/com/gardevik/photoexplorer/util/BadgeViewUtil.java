/*
 * Shows or hides small top-right badges on tabs and views according to a per-mark flag read
 * through SharedPreferencesUtil; a false flag means the badge is shown. The hide methods toggle
 * the badge once and store true, so later show calls keep it hidden. The two-argument
 * badgeViewHide acts on the badge made by the last badgeTabViewShow or badgeViewShow call on the
 * same instance, so one of those must run first.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.view.View;
import android.widget.TabWidget;

import com.gardevik.photoexplorer.camera.customview.BadgeView;

public class BadgeViewUtil {
    private BadgeView badgeView;

    /**
     * Tab badges are sized 25 raw pixels, while view badges use 10 dp converted by DensityUtil.
     */
    public  void badgeTabViewShow(Context mContext,TabWidget tabvid,String mark,int index){
        badgeView = new BadgeView(mContext, tabvid, index);
        badgeView.setWidth(25);
        badgeView.setHeight(25);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        if (SharedPreferencesUtil.getCameraMark(mark) == false) {
            badgeView.show();
        }else {
            badgeView.hide();
        }
    }
    public  void badgeViewShow(Context mContext,View textView,String mark ){
        badgeView = new BadgeView(mContext, textView);
        badgeView.setWidth(DensityUtil.dip2px(mContext,10));
        badgeView.setHeight(DensityUtil.dip2px(mContext,10));
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        if (SharedPreferencesUtil.getCameraMark(mark) == false) {
            badgeView.show();
        }else {
            badgeView.hide();
        }

    }
    public  void badgeViewHide(Context mContext,String mark ){
        if (SharedPreferencesUtil.getCameraMark(mark) == false) {
            badgeView.toggle();
            SharedPreferencesUtil.setCameraMark(true, mark);
        }

    }

    /**
     * For a badge the caller already created; nothing is stored in the badgeView field, so only
     * the three-argument badgeViewHide can hide it.
     */
    public  void badgeViewShow(Context mContext,String mark, BadgeView mBadgeView ){
        mBadgeView.setWidth(DensityUtil.dip2px(mContext,10));
        mBadgeView.setHeight(DensityUtil.dip2px(mContext,10));
        mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        if (SharedPreferencesUtil.getCameraMark(mark) == false) {
            mBadgeView.show();
        }else {
            mBadgeView.hide();
        }

    }
    public  void badgeViewHide(Context mContext,String mark ,BadgeView mBadgeView ){
        if (SharedPreferencesUtil.getCameraMark(mark) == false) {
            mBadgeView.toggle();
            SharedPreferencesUtil.setCameraMark(true, mark);
        }

    }

}
