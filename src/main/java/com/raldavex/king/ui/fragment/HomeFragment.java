/*
 * Drives the home screen. It shows the current free quiz round (prize pool, start date and time,
 * and an entry button whose label and enabled state follow the server clock), a clickable banner,
 * and a share-to-invite action. loadData fetches the round and the banners, then starts a poll on
 * the application's shared handler that refetches the round while the main page is shown and this
 * fragment is visible. The answer button applies for the round and opens AnswerFreeActivity.
 * Sharing runs from ShareDialog through a download URL cached in BaseApplication, then ShareUtil,
 * then an invite request that adds a free count to the stored user.
 */
package com.raldavex.king.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.BaseFragment;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BannerBean;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.DownBean;
import com.raldavex.king.bean.FreeBean;
import com.raldavex.king.bean.InviteFreeBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.activity.AnswerFreeActivity;
import com.raldavex.king.ui.activity.WebBannerActivity;
import com.raldavex.king.ui.activity.WebCommonActivity;
import com.raldavex.king.ui.dialog.ShareDialog;
import com.raldavex.king.utils.CommonUtil;
import com.raldavex.king.utils.DateUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ImageUtil;
import com.raldavex.king.utils.ShareUtil;
import com.raldavex.king.utils.ToastUtil;
import com.raldavex.king.wxapi.CallbackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

    TextView mDateTv;
    TextView mTimeTv;
    TextView mBonusHintTv;
    TextView mBonusNumTv;
    TextView mBonusUnitTv;
    TextView mAnswerTv;
    SmartRefreshLayout mRefreshLayout;
    Banner mBanner;
    /**
     * First entry of the last successful round response; the answer button needs it, and it is
     * passed whole to AnswerFreeActivity.
     */
    FreeBean.ListBean mFreeBean;

    List<BannerBean.ListBean> mDatasBanner = new ArrayList<>();
    /**
     * True for the first load and for each pull-to-refresh, so only those requests show error
     * toasts and end the refresh animation; poll requests run with it false and fail silently.
     */
    private boolean mIsRefresh = true;
    /**
     * Toggled by onVisible and onInvisible and read by the poll, which skips its request while the
     * fragment is hidden but keeps rescheduling itself.
     */
    private boolean mIsVisiable = true;
    List<Integer> mIdList = new ArrayList<>();
    private int mStatus = 0;

    /**
     * Banner auto-play follows the fragment's start and stop, so it does not run while the
     * fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.view_stub_right).setVisibility(View.VISIBLE);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView rightTv = view.findViewById(R.id.right_tv);
        mBanner = view.findViewById(R.id.banner);

        mDateTv = view.findViewById(R.id.date_tv);
        mTimeTv = view.findViewById(R.id.time_tv);
        mBonusHintTv = view.findViewById(R.id.bonus_hint_tv);
        mBonusNumTv = view.findViewById(R.id.bonus_num_tv);
        mBonusUnitTv = view.findViewById(R.id.bonus_unit_tv);
        mAnswerTv = view.findViewById(R.id.answer_tv);
        TextView invitationTv = view.findViewById(R.id.invitation_tv);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        // Clicks on these three views reach onClick below, which switches on their ids.
        setOnClick(invitationTv, rightTv, mAnswerTv);

        titleTv.setText("百万王者");
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mIsRefresh = true;
                getFreeNet();
            }
        });

        //订阅
        doSubscribe(new Consumer<RxBusBean>() {
            @Override
            public void accept(RxBusBean rxBusBean) throws Exception {
                // Event id 5 puts the button straight into its in-progress state; the next
                // successful round response can overwrite this with the server's state.
                if (rxBusBean.id == 5) {
                    if (mAnswerTv != null) {
                        mAnswerTv.setText("答题进行中");
                        mAnswerTv.setBackground(getResources().getDrawable(R.drawable.shape_gray_bg_c5));
                        mAnswerTv.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The progress dialog is hidden only by getFreeNet's callbacks, not by getBanner's.
        showProgressDialog("正在加载");
        getFreeNet();
        getBanner();
        //5秒后开始轮询刷新
        BaseApplication.getInstance().mHandler.postDelayed(mHomeRunnable, 5000);
    }

    /**
     * Runs first 5 s after loadData and then reposts itself every 8 s, whether or not it fetched
     * this time.
     */
    Runnable mHomeRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseApplication.getInstance().mIsMainPage && mIsVisiable) {
                //刷新Home页面
                getFreeNet();
            }
            BaseApplication.getInstance().mHandler.postDelayed(this, 8000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll lives on the application's handler; it stops with this view, and loadData
        // starts it again for a new one.
        BaseApplication.getInstance().mHandler.removeCallbacks(mHomeRunnable);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        mIsVisiable = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        mIsVisiable = false;
    }

    /**
     * Acts only on code "1": the list is rebuilt from scratch, so an empty or null list leaves the
     * banner with no images. Each image URL goes through CommonUtil.repaceUrl. Any other code
     * passes its message to showLoginExpires, and a null bean is ignored.
     */
    private void setBannerData(BannerBean bannerBean) {
        if (bannerBean != null) {
            if ("1".equals(bannerBean.code)) {
                mDatasBanner.clear();
                if (bannerBean.list != null && bannerBean.list.size() > 0) {
                    mDatasBanner.addAll(bannerBean.list);
                }
                List<String> datas = new ArrayList<>();
                for (int i = 0; i < mDatasBanner.size(); i++) {
                    BannerBean.ListBean listBean = mDatasBanner.get(i);
                    datas.add(CommonUtil.repaceUrl(listBean.bImgUrl));
                }
                mBanner.setImages(datas)
                        .setBannerStyle(1)
                        .setIndicatorGravity(6)
                        .setDelayTime(5000)
                        .setImageLoader(new ImageUtil.GlideImageLoader())
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // The position is checked against the current list because a later
                                // response can rebuild it while the banner still holds older
                                // pages.
                                if (mDatasBanner == null || mDatasBanner.size() <= position) {
                                    return;
                                }
                                BannerBean.ListBean listBean = mDatasBanner.get(position);
                                // An empty link or the literal "h" makes the slide inert.
                                if (TextUtils.isEmpty(listBean.bUrl) || "h".equals(listBean.bUrl)) {
                                    return;
                                }
                                // Links on either of two fixed host prefixes open
                                // WebBannerActivity; every other link opens WebCommonActivity, and
                                // both get the same title and URL extras.
                                if (listBean.bUrl.startsWith("http://www.partner-one.example") || listBean.bUrl.startsWith("http://www.partner-two.example")) {
                                    Intent intent = new Intent(mActivity, WebBannerActivity.class);
                                    intent.putExtra("intent_web_title", listBean.bTitle);
                                    intent.putExtra("intent_web_url", listBean.bUrl);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mActivity, WebCommonActivity.class);
                                    intent.putExtra("intent_web_title", listBean.bTitle);
                                    intent.putExtra("intent_web_url", listBean.bUrl);
                                    startActivity(intent);
                                }

                            }
                        }).start();
            } else {
                showLoginExpires(bannerBean.msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.answer_tv:
                    // mFreeBean is null until a round response with a non-empty list has arrived.
                    if (mFreeBean == null) {
                        return;
                    }
                    showProgressDialog("正在加载");
                    applyFreeDTNet(mFreeBean.dtcId);
                    break;
                case R.id.invitation_tv:
                    shareDialog();

                    break;
                case R.id.right_tv:
                    Intent intent = new Intent(mActivity, WebCommonActivity.class);
                    intent.putExtra("intent_web_url", "http://www.app-host.example/mam/app/huodong-gz.html");
                    intent.putExtra("intent_web_title", "规则");
                    startActivity(intent);
                    break;
            }
        }
    }

    //分享界面
    private void shareDialog() {
        // With a cached download URL the chosen target is shared at once; otherwise the URL is
        // fetched first and then the share runs.
        ShareDialog dialog = new ShareDialog(mActivity, true);
        dialog.show();
        dialog.setOnListenter(new ShareDialog.OnListenter() {
            @Override
            public void onConfirm(int position) {
                if (!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)) {
                    shareImage(position);
                } else {
                    getDownAddressNet(position);
                }
            }
        });
    }

    /**
     * 获取下载地址
     */
    private void getDownAddressNet(final int position) {
        // On code "1" the returned appUrl is cached in BaseApplication, so later shares skip this
        // request. Other codes toast the server message, or an empty string when it has none.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<DownBean> observable = RetrofitHelper.getBaseApi().getDownAddressNet(requestBody);
        requestNet(observable, new OnCallLisetener<DownBean>() {
            @Override
            public void onSuccess(DownBean downBean) {
                hideProgressDialog();
                if (downBean != null) {
                    if ("1".equals(downBean.code)) {
                        BaseApplication.getInstance().mDownUrl = downBean.appUrl;
                        shareImage(position);
                    } else {
                        ToastUtil.showShort(TextUtils.isEmpty(downBean.msg) ? "" : downBean.msg);
                    }
                } else {
                    ToastUtil.showShort("数据有误");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });

    }

    private void shareImage(int position) {
        // Only a completed share reports the invite through shareNet; cancel and error just show a
        // toast.
        ShareUtil.shareImageCallBack(mActivity, position, BaseApplication.getInstance().mDownUrl, new CallbackListener() {
            @Override
            public void onSuccess() {
                shareNet();
            }

            @Override
            public void onCancel() {
                ToastUtil.showShort("分享取消");
            }

            @Override
            public void onError() {
                ToastUtil.showShort("分享失败");
            }
        });
    }

    private void shareNet() {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // With no user the request is skipped, and the progress dialog shown above is hidden.
        if (userBean != null) {
            postBean.userId = userBean.userId;
            RequestBody requestBody = JsonUtil.objectToJson(postBean);
            Observable<InviteFreeBean> observable = RetrofitHelper.getBaseApi().getInviteFreeNet(userBean.token, requestBody);
            requestNet(observable, new OnCallLisetener<InviteFreeBean>() {
                @Override
                public void onSuccess(InviteFreeBean inviteFreeBean) {
                    setInviteFreeData(inviteFreeBean);

                }

                @Override
                public void onFailure() {
                    hideProgressDialog();
                    ToastUtil.showShort("请求失败");
                }
            });
        } else {
            hideProgressDialog();
        }
    }

    /**
     * On code "1" the stored user's freeCount goes up by one and is written back. The clamp only
     * lifts a result at or below zero to 0, so -3 becomes -2 and then 0, while 2 becomes 3.
     */
    private void setInviteFreeData(InviteFreeBean inviteFreeBean) {
        hideProgressDialog();
        if (inviteFreeBean != null) {
            if ("1".equals(inviteFreeBean.code)) {
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                userBean.freeCount++;
                if (userBean.freeCount <= 0) {
                    userBean.freeCount = 0;
                }
                BaseApplication.getInstance().setUserBean(userBean);
                ToastUtil.showShort("分享成功");
            } else {
                showLoginExpires(inviteFreeBean.msg);
            }
        } else {
            ToastUtil.showShort("请求失败");
        }

    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        // Failure shows a toast only; the progress dialog is left to getFreeNet.
        PostBean postBean = new PostBean();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BannerBean> observable = RetrofitHelper.getBaseApi().getBannerNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bannerBean) {
                setBannerData(bannerBean);
            }

            @Override
            public void onFailure() {
                ToastUtil.showShort("请求失败");
            }
        });


    }

    /**
     * 首页答题网络请求
     */
    private void getFreeNet() {
        PostBean postBean = new PostBean();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<FreeBean> observable = RetrofitHelper.getBaseApi().getFreeNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<FreeBean>() {
            @Override
            public void onSuccess(FreeBean freeBean) {
                // Every response hides the progress dialog, but messages are shown only while
                // mIsRefresh is set, so an expired session found by the poll stays silent.
                hideProgressDialog();
                if (freeBean != null) {
                    if ("1".equals(freeBean.code)) {
                        setFreeData(freeBean);
                    } else {
                        if (mIsRefresh) {
                            showLoginExpires(freeBean.msg);
                        }
                    }
                } else {
                    if (mIsRefresh) {
                        ToastUtil.showShort("请求失败");
                    }
                }
                // The flag is cleared only here, so finishRefresh runs once per pull on the
                // success and the error paths alike.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                    ToastUtil.showShort("请求失败");
                }
            }
        });
    }

    /**
     * Reads the first round only. An empty or null list marks the button ended, and mFreeBean
     * keeps whatever it held before.
     */
    private void setFreeData(FreeBean freeBean) {
        if (freeBean.list != null && freeBean.list.size() > 0) {
            FreeBean.ListBean listBean = freeBean.list.get(0);
            mFreeBean = listBean;
            // AllMoney is divided by 100 and truncated, then shown in units of ten thousand once
            // above 10000 with bonus_unit_tv visible: 250000000 gives 2500000 and is shown as 250,
            // 500000 gives 5000 and is shown as is, and exactly 10000 stays 10000 with the unit
            // hidden.
            int allMoney = (int) (listBean.AllMoney / 100d);
            if (allMoney > 10000) {
                allMoney = allMoney / 10000;
                mBonusUnitTv.setVisibility(View.VISIBLE);
            } else {
                mBonusUnitTv.setVisibility(View.GONE);
            }
            mBonusNumTv.setText(allMoney + "");
            // The three times are millisecond strings parsed with Long.valueOf; a non-numeric
            // value throws NumberFormatException.
            long sysTime = Long.valueOf(freeBean.sysTime);
            long startTime = Long.valueOf(listBean.startTime);
            long overTime = Long.valueOf(listBean.overTime);
            long duration = startTime - sysTime;
            // The end check comes first, so once the server time reaches overTime the button is
            // ended whatever the start time is.
            if (sysTime - overTime >= 0) {
                mAnswerTv.setText("已结束");
                mAnswerTv.setEnabled(false);
                mAnswerTv.setBackground(getResources().getDrawable(R.drawable.shape_gray_bg_c5));
                mStatus = 0;
            } else {
                //根据免费答题的状态来设置 颜色和字体
                if (duration > (5 * 60 * 1000)) {

                    mAnswerTv.setText("即将开始");
                    mAnswerTv.setEnabled(false);
                    mAnswerTv.setBackground(getResources().getDrawable(R.drawable.shape_gray_bg_c5));
                    mStatus = 1;
                } else {
                    // From 5 minutes before the start the quiz can be entered; from the start
                    // itself until the end it is in progress.
                    if (duration <= 5 * 60 * 1000 && duration > 0) {
                        mAnswerTv.setText("进入答题");
                        mAnswerTv.setEnabled(true);
                        mAnswerTv.setBackground(getResources().getDrawable(R.drawable.ripple_selector_red));
                        mStatus = 2;
                    } else {
                        mAnswerTv.setText("答题进行中");
                        mAnswerTv.setEnabled(false);
                        mAnswerTv.setBackground(getResources().getDrawable(R.drawable.shape_gray_bg_c5));
                        mStatus = 3;
                    }
                }
            }
            setTime(sysTime, startTime);
        } else {
            if (mAnswerTv != null) {
                mAnswerTv.setText("已结束");
                mAnswerTv.setEnabled(false);
                mAnswerTv.setBackground(getResources().getDrawable(R.drawable.shape_gray_bg_c5));
            }
        }
    }

    /**
     * Both times are formatted as "yyyy-MM-dd HH:mm" and split at the space. When the date parts
     * match, the date reads "today"; otherwise the start date is shown. The time shown is always
     * the start's hour and minute.
     */
    private void setTime(long sysTime, long startTime) {
        String sysTimeFor = DateUtil.millis2String(sysTime, "yyyy-MM-dd HH:mm");
        String startTimeFor = DateUtil.millis2String(startTime, "yyyy-MM-dd HH:mm");
        String[] splitSysTime = sysTimeFor.split(" ");
        String[] splitStartTime = startTimeFor.split(" ");
        if (splitSysTime[0].equals(splitStartTime[0])) {
            mDateTv.setText("今天");
        } else {
            mDateTv.setText(splitStartTime[0]);
        }
        mTimeTv.setText(splitStartTime[1]);
    }

    /**
     * 申请答题
     */
    private void applyFreeDTNet(int dtcId) {
        // The user id comes from getUserId_2 and the round id from the caller; the progress dialog
        // shown by onClick is hidden in both callbacks.
        PostBean postBean = new PostBean();
        postBean.dtcId = dtcId;
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi().applyFreeDT(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean baseNetBean) {
                setFreeApplyData(baseNetBean);
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    private void setFreeApplyData(BaseNetBean baseNetBean) {
        hideProgressDialog();
        if (baseNetBean != null) {
            if ("1".equals(baseNetBean.code)) {
                // On success the stored user's freeCount drops by one, clamped at 0 (1 becomes 0,
                // and 0 becomes -1 and then 0), before AnswerFreeActivity opens.
                mIdList.add(mFreeBean.dtcId);
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                userBean.freeCount--;
                if (userBean.freeCount <= 0) {
                    userBean.freeCount = 0;
                }
                BaseApplication.getInstance().setUserBean(userBean);

                Intent intent = new Intent(mActivity, AnswerFreeActivity.class);
                intent.putExtra("intent_freebean", mFreeBean);
                startActivity(intent);
            } else if ("已报名，无须重复提交".equals(baseNetBean.msg)) {
                mIdList.add(mFreeBean.dtcId);
                Intent intent = new Intent(mActivity, AnswerFreeActivity.class);
                intent.putExtra("intent_freebean", mFreeBean);
                startActivity(intent);
            } else {
                showLoginExpires(baseNetBean.msg);
            }

        } else {
            ToastUtil.showShort("数据有误");
        }

    }
}
