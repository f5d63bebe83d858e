/*
 * Plain holder for a filter heading and its child entries, filled through addChildrenItem.
 */
package com.gardevik.photoexplorer.expand;

import java.util.ArrayList;

/**
 * 筛选分组：名称及其子项
 */
public class Group {
    private String title;
    private ArrayList<Child> children = new ArrayList<Child>();

    public Group(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addChildrenItem(Child child) {
        children.add(child);
    }

    public ArrayList<Child> getChildren() {
        // Returns the live list, so a caller's changes change the group.
        return children;
    }
}
