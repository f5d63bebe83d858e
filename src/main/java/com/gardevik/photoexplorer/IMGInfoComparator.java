/*
 * Sorts ImgsInfo newest first by comparing the time strings in reverse order.
 */
package com.gardevik.photoexplorer;

import com.gardevik.photoexplorer.db.ImgsInfo;

import java.util.Comparator;

/**
 * 自定义照片按照时间排序
 */

public class IMGInfoComparator implements Comparator<ImgsInfo> {

    @Override
    public int compare(ImgsInfo lhs, ImgsInfo rhs) {
        // Times are formatted "yyyy-MM-dd HH:mm:ss", so text order matches time order.
        return rhs.getImg_curtime().compareTo(lhs.getImg_curtime());
    }
}
