/*
 * Holds one entry of an expandable list: a display name, a checked flag that starts false, and the
 * ImgsFolder list given to the constructor. getImgsFolderList returns that same list reference.
 */
package com.gardevik.photoexplorer.expand;

import com.gardevik.photoexplorer.db.ImgsFolder;

import java.util.List;

public class Child {

    private String childname;
    private boolean isChecked;//是否选中
    private List<ImgsFolder> imgsFolderList;
    public Child(String childname,List<ImgsFolder> folder) {
        this.childname = childname;
        this.isChecked = false;
        this.imgsFolderList=folder;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked=isChecked;
    }

    /**
     * 改变状态
     */
    public void toggle(){
        // Flips the flag, so two calls bring it back to where it started.
        isChecked = !isChecked;
    }

    /**
     * 获取选中状态
     */
    public boolean getChecked(){
        return isChecked;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {

        this.childname = childname;
    }

    public List<ImgsFolder> getImgsFolderList() {
        return imgsFolderList;
    }
}
