// Stand-in for the SmartRefreshLayout library, written for this project (only what the app calls).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-to-refresh plus load-more, called when the content is scrolled past its end.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
