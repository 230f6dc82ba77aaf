/*
 * Small working replacement for the SwipeMenuListView library, which no registry here serves.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The actions of one row's menu, in the order they were added. */
public class SwipeMenu {

    /**
     * This stub is built without a Context and keeps no view type, unlike the library's SwipeMenu,
     * whose constructor takes a Context.
     */
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
