/*
 * Small working replacement for the SwipeMenuListView library, which no registry here serves.
 */
package com.baoyz.swipemenulistview;

/** Builds the menu that a swiped row opens. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
