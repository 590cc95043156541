package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's states (com.scwang.smartrefresh.layout), which no registry
 * here serves.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish,
    NoMoreData
}
