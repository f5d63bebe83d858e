/*
 * Orders images newest first by comparing curtime strings in reverse; this follows date order only
 * while every string uses the same zero-padded format.
 */
package com.gardevik.photoexplorer;

import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;

import java.util.Comparator;

/**
 * 按日期(yyyy年MM月dd日)排序，新的在前
 */
public class YMComparator implements Comparator<ImageItem> {

    @Override
    public int compare(ImageItem lhs, ImageItem rhs) {
        return rhs.getCurtime().compareTo(lhs.getCurtime());
    }
}
