// Stand-in for the SmartRefreshLayout library, written for this project (only what the app calls).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Pull-to-refresh on the support SwipeRefreshLayout (one content child, as SwipeRefreshLayout
 * takes it). Load-more is on once an {@link OnRefreshLoadmoreListener} is set: it fires when the
 * content is scrolled down and can't scroll down any further (a RecyclerView child's scroll, or a
 * nested scroll the content could not consume), once until finishLoadmore, and not at all after
 * finishLoadmoreWithNoMoreData until resetNoMoreData.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Inside this class the simple name OnRefreshListener means SwipeRefreshLayout's own type,
    // so the stand-in's listener types are written out in full.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    /**
     * This stub draws no header or footer, only SwipeRefreshLayout's spinner; SmartRefreshLayout
     * draws its own header and footer views.
     */
    private OnRefreshLoadmoreListener mLoadmoreListener;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // SwipeRefreshLayout tells its own listener only when the spinner's view animation has ended
    // (a callback of drawing); the refresh listener is told when a pull is let go past the trigger.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        refreshIfStarted(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        refreshIfStarted(wasRefreshing);
    }

    private void refreshIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadmore();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0) {
            loadmore();
        }
    }

    private void loadmore() {
        if (mLoadmoreListener != null && !mLoading && !mNoMoreData) {
            mLoading = true;
            mLoadmoreListener.onLoadmore(this);
        }
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        mLoading = false;
    }

    public void finishLoadmoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
    }

    public void resetNoMoreData() {
        mNoMoreData = false;
    }
}
