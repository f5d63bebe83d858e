package com.gardevik.photoexplorer.util;

/**
 * 此类是广播的action标示
 *
 */
public interface BroadAction {

    /**
     * 通过filter过滤action，有效filter的值
     */
    final static String FILTERACTION = "broadcast.action.filter";
}
