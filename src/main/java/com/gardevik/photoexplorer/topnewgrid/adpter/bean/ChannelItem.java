/*
 * Serializable channel entry holding a name and a selection value; equality and hash both combine
 * the two fields.
 */
package com.gardevik.photoexplorer.topnewgrid.adpter.bean;

import java.io.Serializable;

/**
 * 频道model
 */
public class ChannelItem implements Serializable {
    private static final long serialVersionUID = 2773994732100037788L;
    public String name;//类目名称
    public Integer selected;

    public ChannelItem() {
    }

    public ChannelItem(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    /**
     * Needs both selected and name to be non-null. For example, a selected value of 0 gives hash 0
     * for any name.
     */
    public int hashCode() {
        return this.selected.intValue() * this.name.hashCode();
    }

    //判断选中状态和类目名称是否一样
    public boolean equals(Object other) {
        // Casts without a type check, so comparing with an object that is not a ChannelItem throws
        // ClassCastException.
        ChannelItem item = (ChannelItem) other;
        return (this.selected == item.selected) && (this.name.equals(item.name));
    }
}
