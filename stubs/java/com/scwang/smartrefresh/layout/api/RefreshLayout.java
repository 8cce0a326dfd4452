package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library's RefreshLayout interface.
 */
public interface RefreshLayout {

    /** Ends the refresh after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
