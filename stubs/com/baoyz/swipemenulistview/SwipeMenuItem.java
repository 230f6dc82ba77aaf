/*
 * Small working replacement for the SwipeMenuListView library, which no registry here serves.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

/** One action of a swipe menu: an icon shown at a width in pixels. */
public class SwipeMenuItem {

    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
