/*
 * Holds the ordered items of one row's swipe menu and that row's view type, so an SMenuCreator can
 * build a different menu for each kind of row.
 */
package com.taltelin.multi_listview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按行的类型(getItemViewType)创建
 */
public class SMenu {

    private List<SMenuItem> items = new ArrayList<SMenuItem>();
    private int viewType;

    public void addMenuItem(SMenuItem item) {
        items.add(item);
    }

    public SMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public List<SMenuItem> getMenuItems() {
        return items;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
