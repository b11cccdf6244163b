// Stand-in for the SmartRefreshLayout library, written for this project (only what the app calls).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the content down to refresh it.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
