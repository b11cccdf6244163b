/*
 * Shows today's ranking in a paged list, together with the signed-in user's own rank, bonus,
 * avatar and nickname. initView binds the views, attaches the adapter and wires pull-to-refresh
 * and load-more. loadData shows a progress dialog, requests the first page and subscribes to bus
 * events. Each request asks for page mIndex with mSize rows. setRankingData then replaces or
 * appends rows, fills in the user's rank and bonus, and advances mIndex, so each later request
 * asks for the following page. updateInfo refills the avatar and nickname from the application's
 * user data.
 */
package com.raldavex.king.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.BaseFragment;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.RankingBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.adapter.RankingAdapter;
import com.raldavex.king.utils.CommonUtil;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ImageUtil;
import com.raldavex.king.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 描述:排行
 */
public class RankingFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    TextView mRankingTv;
    ImageView mIconIv;
    TextView mNameTv;
    TextView mBonusTv;
    //数据源
    List<RankingBean.ListBean> mData = new ArrayList<>();
    /**
     * The adapter is given mData itself, so clearing or appending to that list and then calling
     * notifyDataSetChanged is what updates the rows on screen.
     */
    private RankingAdapter mAdapter;
    /**
     * Page number sent as pno on the next request; it starts at 1 and a refresh sets it back to 1.
     */
    private int mIndex = 1;
    /**
     * Rows requested per page; a reply with fewer rows than this is taken as the last page.
     */
    private int mSize = 10;
    private boolean mIsLoadMore = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_ranking;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TextView titleTv = view.findViewById(R.id.title_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRankingTv = view.findViewById(R.id.ranking_tv);
        mIconIv = view.findViewById(R.id.icon_iv);
        mNameTv = view.findViewById(R.id.name_tv);
        mBonusTv = view.findViewById(R.id.bonus_tv);

        titleTv.setText("今日排行");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        initAdapter();
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // While the first page is still on its way (mIndex 1), a load-more would ask for
                // it a second time and append it twice; the refresh brings it.
                if (mIndex == 1) {
                    mRefreshLayout.finishLoadmore();
                    return;
                }
                refreshlayout.finishRefresh();
                getTodaySortListNet(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Returning to page 1 makes setRankingData clear the old rows before adding the
                // new ones.
                mIndex = 1;
                getTodaySortListNet(false);
                // Re-enables load-more in case an earlier short page had marked the list as having
                // no more data.
                mRefreshLayout.resetNoMoreData();
            }
        });
        updateInfo();
    }

    private void updateInfo() {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // The rewritten URL is stored back into the application's user bean, not only used for
        // display here.
        userBean.headImg = CommonUtil.repaceUrl(userBean.headImg);
        //头像
        ImageUtil.getInstance().displayCricleImage(mActivity, userBean.headImg, mIconIv, R.drawable.icon35);
        //昵称
        mNameTv.setText(TextUtils.isEmpty(userBean.nickName) ? "" : userBean.nickName);
    }

    /**
     * 初始化数据
     */
    @Override
    public void loadData() {
        showProgressDialog("正在加载");
        //获取今日排行
        getTodaySortListNet(false);
        //注册订阅事件
        doSubscribe(new Consumer<RxBusBean>() {
            @Override
            public void accept(RxBusBean rxBusBean) throws Exception {
                // Only bus events with id 2 refresh the avatar and nickname; events with other ids
                // are ignored here.
                if (rxBusBean.id == 2) {
                    updateInfo();
                }
            }
        });
    }


    private void initAdapter() {
        mAdapter = new RankingAdapter(mActivity, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取今日排行
     */
    private void getTodaySortListNet(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
        PostBean postBean = new PostBean();
        // The body carries the user id, the page number pno taken from mIndex and the page size
        // psize taken from mSize; it is serialised to JSON and sent with the stored token.
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.pno = mIndex;
        postBean.psize = mSize;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<RankingBean> observable = RetrofitHelper.getBaseApi().getTodaySortListNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<RankingBean>() {
            @Override
            public void onSuccess(RankingBean rankingBean) {
                hideProgressDialog();
                if (rankingBean != null) {
                    // Only code "1" counts as success; any other code passes the server message to
                    // showLoginExpires.
                    if ("1".equals(rankingBean.code)) {
                        if (rankingBean.list != null) {
                            for (RankingBean.ListBean listBean : rankingBean.list) {
                                // Avatar URLs are rewritten with CommonUtil.repaceUrl before the
                                // rows reach the adapter.
                                listBean.headImg = CommonUtil.repaceUrl(listBean.headImg);
                            }
                        }
                        setRankingData(rankingBean);
                    } else {
                        //请重新登录
                        showLoginExpires(rankingBean.msg);
                    }
                } else {
                    ToastUtil.showShort("数据有误");
                }
                if(mRefreshLayout != null) {
                    if (mIndex == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadmore();
                    }
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
                if(mRefreshLayout != null) {
                    if (mIndex == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }

    private void setRankingData(RankingBean rankingBean) {
        // Replacing a missing list with an empty one lets the addAll and size check below run
        // unchanged.
        if (rankingBean.list == null) {
            rankingBean.list = new ArrayList<>();
        }
        // A rank of 0 is shown as "-" instead of a number.
        if (rankingBean.mySort == 0) {
            if(mRankingTv != null) {
                mRankingTv.setText("-");
            }
        } else {
            if(mRankingTv != null) {
                mRankingTv.setText(rankingBean.mySort + "");
            }
        }
        if(mBonusTv != null) {
            // myMoney is divided by 100 before it is formatted and given the "¥" prefix; for
            // example, 1234 becomes 12.34.
            float money = rankingBean.myMoney / 100f;
            String formatMoney = FormatUtil.getFormatTwo().format(money);
            mBonusTv.setText("¥" + formatMoney);
        }
        // Page 1 replaces the rows, and later pages are appended after them.
        if (mIndex == 1) {
            mData.clear();
        }
        mData.addAll(rankingBean.list);
        mAdapter.notifyDataSetChanged();
        if(mRefreshLayout != null) {
            if (mIndex == 1) {
                mRefreshLayout.finishRefresh();
            }
            // With mSize at 10, a page of 7 rows stops further load-more, while a full page of 10
            // leaves it enabled.
            if (rankingBean.list.size() < mSize) {
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadmore();
            }
        }
        // mIndex advances only after a reply with code "1", so a failed or rejected request asks
        // for the same page again next time.
        mIndex++;
    }
}
