package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served by any registry): the view shown
 * below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /** All data is loaded (or not any more); true when the footer shows that state itself. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
