/*
 * Shows the message center as a paged list with pull-to-refresh and load-more. getMsgListNet asks
 * the server for page mIndex of mSize items. On success setMsgData replaces the list for page 1 or
 * appends later pages, then advances mIndex; on failure mIndex stays put and finishRefreshOrLoad
 * stops whichever animation is running. Loading page 1 also sets the cached user's unread count to
 * zero and posts RxBusBean(2, false).
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.MsgBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.adapter.MsgAdapter;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * @Description : 消息中心
 */
public class MsgActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    //数据源
    List<MsgBean.ListBean> mData = new ArrayList<>();
    private MsgAdapter mAdapter;
    /**
     * The next page to request, starting at 1; it only grows in setMsgData, so after pages 1 and 2
     * succeed it is 3.
     */
    private int mIndex = 1;
    /**
     * Page size sent as psize; it is also the threshold that marks the last page in setMsgData.
     */
    private int mSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView leftIv = findViewById(R.id.left_iv);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        titleTv.setText("消息中心");
        setOnClick(leftIv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        initAdapter();
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops any running refresh animation, then asks for page mIndex, the page after
                // the last one that loaded.
                refreshlayout.finishRefresh();
                getMsgListNet();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so it asks for page 1 and setMsgData clears the old
                // list.
                mIndex = 1;
                getMsgListNet();
                // Re-enables load-more after an earlier page was marked as the last one.
                mRefreshLayout.resetNoMoreData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Hidden again in both the success and failure callbacks of getMsgListNet.
        showProgressDialog("正在加载");
        getMsgListNet();
    }

    private void initAdapter() {
        mAdapter = new MsgAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取消息列表
     */
    private void getMsgListNet() {
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.pno = mIndex;
        postBean.psize = mSize;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        // The token goes as a separate argument beside the JSON body of userId, pno and psize.
        Observable<MsgBean> observable = RetrofitHelper.getBaseApi().getMsgListNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<MsgBean>() {
            @Override
            public void onSuccess(MsgBean msgBean) {
                hideProgressDialog();
                if (msgBean != null) {
                    // Only code "1" counts as success; any other code passes the server message to
                    // showLoginExpires.
                    if ("1".equals(msgBean.code)) {
                        setMsgData(msgBean);
                    } else {
                        //请重新登录
                        showLoginExpires(msgBean.msg);
                        finishRefreshOrLoad();
                    }
                } else {
                    ToastUtil.showShort("数据有误");
                    finishRefreshOrLoad();
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
                finishRefreshOrLoad();
            }
        });
    }

    /**
     * mIndex is unchanged after a failed page: 1 ends the refresh, a later page the load-more.
     */
    private void finishRefreshOrLoad() {
        if (mRefreshLayout != null) {
            if (mIndex == 1) {
                mRefreshLayout.finishRefresh();
            } else {
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    private void setMsgData(MsgBean msgBean) {
        if (msgBean.list == null) {
            msgBean.list = new ArrayList<>();
        }
        // A first page replaces the list, a later page is appended.
        if (mIndex == 1) {
            // Only page 1 clears the list, so a refresh drops items from earlier pages.
            mData.clear();
            //消息已读，个人中心去掉未读提示
            UserBean userBean = BaseApplication.getInstance().getUserBean();
            userBean.noReadCount = 0;
            // The changed user is stored back so that later reads of the cached user see
            // noReadCount 0.
            BaseApplication.getInstance().setUserBean(userBean);
            RxBus.getDefault().post(new RxBusBean(2, false));
        }
        mData.addAll(msgBean.list);
        mAdapter.notifyDataSetChanged();
        if (mRefreshLayout != null) {
            if (mIndex == 1) {
                mRefreshLayout.finishRefresh();
            }
            // A page shorter than mSize is the last one.
            if (msgBean.list.size() < mSize) {
                // With mSize 10, a page of 7 items or an empty page ends load-more, while a full
                // page of 10 leaves it on.
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadmore();
            }
        }
        // Advanced after page 1 as well, so the first load-more after a refresh requests page 2.
        mIndex++;
    }
}
