// Stand-in for the SmartRefreshLayout library, written for this project (only what the app calls).
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as the listeners receive it.
 */
public interface RefreshLayout {

    /** Ends the pull-to-refresh indicator. */
    void finishRefresh();
}
