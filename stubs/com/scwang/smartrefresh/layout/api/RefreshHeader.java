package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served by any registry): the view shown
 * above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
