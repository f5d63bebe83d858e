/*
 * Data holder for one image list entry, set and read through accessors; name has a setter but no
 * getter.
 */
package com.gardevik.photoexplorer.topnewgrid.adpter.bean;

/**
 * 图片列表项：路径、名称、修改时间、所属日期及分组
 */
public class ImageItem {
    private String path;
    private String name;
    /**
     * time is a long and curtime a separate string; nothing here derives one from the other.
     */
    private long time;
    private String curtime;
    private int section;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
