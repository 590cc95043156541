package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's header contract (com.scwang.smartrefresh.layout), which no
 * registry here serves.
 */
public interface RefreshHeader extends RefreshInternal {
}
