/*
 * Supplies two fixed channel-name lists built in the constructor: the user list, whose second
 * entry is "+", and a list of four other channels. The getters return the instance's own lists, so
 * a caller that edits one changes what later calls return.
 */
package com.gardevik.photoexplorer.topnewgrid.adpter.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelManage {
    private List<String> defaultUserChannels;//默认栏目
    private List<String> defaultOtherChannels;//其它栏目
    public ChannelManage channelManage;

    public ChannelManage() {
        defaultUserChannels = new ArrayList<String>();
        defaultOtherChannels = new ArrayList<String>();
        defaultUserChannels.add("全部图片");
        defaultUserChannels.add("+");
        defaultOtherChannels.add("柱");
        defaultOtherChannels.add("钢筋");
        defaultOtherChannels.add("土方");
        defaultOtherChannels.add("水泥房");
    }

    /**
     * 获取默认类目
     */
    public List<String> getUserChannels() {
        return defaultUserChannels;
    }

    /**
     * 获取其它类目
     */
    public List<String> getOtherChannels() {
        return defaultOtherChannels;
    }
}
