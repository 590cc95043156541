package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's footer contract (com.scwang.smartrefresh.layout), which no
 * registry here serves.
 */
public interface RefreshFooter extends RefreshInternal {
}
