/*
 * Shows a list of VIP matches fetched from the server and rebuilds one row per match on each
 * answer. A timed poll refetches the list while the main page and this fragment are visible. Each
 * row's enter button leads to one of four paths: opening the answer screen, sending an enrolment
 * request, recharging coins through a fetched price list, or buying VIP through a WeChat payment
 * request. Enrolled match ids are kept in memory and saved to preferences. A separate share flow
 * fetches a download URL, shares an image and then reports the share to the server. The user bean,
 * token, handler, download URL and price list are all read from and written to the BaseApplication
 * singleton.
 */
package com.raldavex.king.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.BaseFragment;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.DownBean;
import com.raldavex.king.bean.InviteFreeBean;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.bean.WeixinPayPreBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.activity.AnswerVipActivity;
import com.raldavex.king.ui.dialog.RechargeVipDialog;
import com.raldavex.king.ui.dialog.ShareDialog;
import com.raldavex.king.ui.dialog.UnVipDialog;
import com.raldavex.king.utils.DateUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.ShareUtil;
import com.raldavex.king.utils.ToastUtil;
import com.raldavex.king.wxapi.CallbackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class VipFragment extends BaseFragment {

    LinearLayout mContainerLayout;
    SmartRefreshLayout mRefreshLayout;
    TextView mReliveTv;//复活卡
    TextView mObtainTv;

    /**
     * Copy of the list from the last successful VIP response; it is cleared and refilled on every
     * render.
     */
    List<VipBean.ListBean> mData = new ArrayList<>();
    /**
     * Ids of matches the user enrolled in, loaded from preferences in initView; it grows in
     * memory, but putEnrollFlag saves only the last three.
     */
    List<Integer> mIdList;
    private VipBean.ListBean mApplyBean;
    /**
     * True for user-started loads (the first load and pull-to-refresh); only then do answers show
     * toasts, hide the progress dialog and finish the refresh animation.
     */
    private boolean mIsRefresh = true;
    /**
     * Tracks fragment visibility so the timed poll skips fetching while hidden.
     */
    private boolean mIsVisiable = true;
    /**
     * Last successful response, kept so a bus time update can re-render rows without a network
     * call.
     */
    private VipBean mVipBean;

    /**
     * Row views indexed by position, reused across renders so each position is inflated once; the
     * list only grows until onDestroy.
     */
    List<View> mItemList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.container_layout);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mReliveTv = (TextView) view.findViewById(R.id.relive_tv);
        mObtainTv = (TextView) view.findViewById(R.id.obtain_tv);
        titleTv.setText("VIP专场");
        // Needs mActivity, because getEnrollFlag reads preferences through it; the list must exist
        // before any row can be clicked.
        mIdList = getEnrollFlag();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks the load as user-started so its result is reported and the refresh
                // animation is finished.
                mIsRefresh = true;
                getVipNet();
            }
        });

        setInitData();
        setOnClick(mObtainTv);
        doSubscribe(new Consumer<RxBusBean>() {
            @Override
            public void accept(RxBusBean rxBusBean) throws Exception {
                // Bus events with id 6 carry a millisecond time string; it is parsed, increased by
                // 500 and stored as the list's sysTime, and then the rows are re-rendered from the
                // stored response. For example, "1000" becomes "1500". Events arriving before the
                // first response are ignored.
                if (rxBusBean.id == 6 && mVipBean != null) {
                    String sysTime = (String) rxBusBean.obj;
                    long sysMil = Long.valueOf(sysTime);
                    mVipBean.sysTime = (sysMil + 500) + "";
                    setVipData(mVipBean);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when DoubleClickUtil.isFastClick returns true.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.obtain_tv://获取瓜分机会
                    shareDialog();
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        // mIsRefresh starts true, so the first answer hides this dialog.
        showProgressDialog("正在加载");
        getVipNet();
        // The first poll runs 5000 ms after loading, and mVipRunnable then reposts itself every
        // 8000 ms.
        BaseApplication.getInstance().mHandler.postDelayed(mVipRunnable, 5000);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Re-reads the revive card count from the application's user bean each time the fragment
        // becomes visible.
        setInitData();
        mIsVisiable = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        mIsVisiable = false;
    }

    private void setInitData() {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean != null) {
            mReliveTv.setText("复活卡 " + userBean.reviveCard);
        }
    }

    /**
     * item数据
     */
    private View setItemData(final VipBean.ListBean listBean, String sysTimeText, final int position) {
        // Rows are filled in order from position 0, so a position equal to the cached count means
        // a new row must be inflated; otherwise the cached view and its tagged holder are reused.
        ViewHolder holder;
        View view;
        if (mItemList.size() <= position) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_vip, null);
            holder.numberTv = (TextView) view.findViewById(R.id.number_tv);
            holder.statusTv = (TextView) view.findViewById(R.id.status_tv);
            holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            holder.numberHintTv = (TextView) view.findViewById(R.id.number_hint_tv);
            holder.bonusTv = (TextView) view.findViewById(R.id.bonus_tv);
            holder.consumeTv = (TextView) view.findViewById(R.id.consume_tv);
            holder.enterTv = (TextView) view.findViewById(R.id.enter_tv);
            mItemList.add(view);
            view.setTag(holder);
        } else {
            view = mItemList.get(position);
            holder = (ViewHolder) view.getTag();
        }


        holder.numberTv.setText(listBean.memberCount + "人");
        holder.nameTv.setText(listBean.name);
        holder.numberHintTv.setText(listBean.countLimit + "人瓜分");

        // Integer division drops the remainder, so 12345 is shown as 123.
        int bonus = listBean.AllMoney / 100;
        holder.bonusTv.setText(bonus + "");
        holder.consumeTv.setText("消耗" + listBean.cost + "个王者币");

        int status;
        // All three times are millisecond strings; one that is not numeric makes Long.valueOf
        // throw NumberFormatException.
        long sysTime = Long.valueOf(sysTimeText);
        long startTime = Long.valueOf(listBean.startTime);
        long overTime = Long.valueOf(listBean.overTime);
        // A system time at or past overTime marks the match as ended (status 0). For example,
        // sysTime 10000 with overTime 10000 gives 0, which counts as ended.
        long overDiffTime = sysTime - overTime;
        if (overDiffTime >= 0) {//已结束
            status = 0;
            holder.enterTv.setVisibility(View.GONE);
        } else {
            // While the match is not over, a start more than five minutes away gives status 1. A
            // start five minutes or less away, but still in the future, gives status 2. A start at
            // or before now gives status 3.
            long startDiffTime = startTime - sysTime;
            // 1000 * 60 * 5 is 300000 ms, five minutes. For example, a start 400000 ms away gives
            // status 1 and the enter button stays hidden; from exactly five minutes it shows.
            if (startDiffTime > 1000 * 60 * 5) {//离开始超过5分钟
                status = 1;
                holder.enterTv.setVisibility(View.GONE);
            } else if (startDiffTime <= 1000 * 60 * 5 && startDiffTime > 0) {//即将开始
                status = 2;
                holder.enterTv.setVisibility(View.VISIBLE);
            } else {//开始
                status = 3;
                holder.enterTv.setVisibility(View.GONE);

            }
        }
        setTime(sysTime, startTime, holder.statusTv, status);

        // The listener is set again on every render so it captures the current listBean, since a
        // reused view may now show a different match.
        holder.enterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastClick()) {
                    UserBean userBean = BaseApplication.getInstance().getUserBean();
                    if (userBean.isvip == 1) {//是vip
                        if (mIdList.contains(listBean.dtcId)) {//已报名
                            Intent intentDetail = new Intent(mActivity, AnswerVipActivity.class);
                            intentDetail.putExtra("intent_vipbean", listBean);
                            startActivity(intentDetail);
                        } else {
                            // The coin check uses the locally held user bean; setBaseNetData
                            // subtracts the cost from it after a successful enrolment.
                            if (userBean.coin >= listBean.cost) {//王者币够
                                // The clicked match is stored because the enrolment callbacks
                                // read it; a poll may reorder or shorten mData meanwhile.
                                mApplyBean = listBean;
                                applyVipDTNet(listBean.dtcId, listBean.cost);
                            } else {//王者币不够，充值王者币
                                // The price list is cached in the application, so it is fetched
                                // only on the first recharge and the dialog opens directly
                                // afterwards.
                                if (BaseApplication.getInstance().getPriceInfoBean() == null) {
                                    getPriceInfoNet(listBean.cost);
                                } else {
                                    showRechargeVipDialog(listBean.cost);
                                }
                            }
                        }
                    } else {
                        showUnVipDialog();
                    }
                }

            }
        });

        return view;
    }

    /**
     * 设置即将开始时间
     */
    private void setTime(long sysTime, long startTime, TextView textView, int status) {
        // Both times are formatted with the same pattern and split on the space into a date part
        // and a time part. The dates are compared to choose between "今天 " plus the start time and
        // the full start date and time.
        String sysTimeFor = DateUtil.millis2String(sysTime, "yyyy-MM-dd HH:mm");
        String startTimeFor = DateUtil.millis2String(startTime, "yyyy-MM-dd HH:mm");
        String[] splitSysTime = sysTimeFor.split(" ");
        String[] splitStartTime = startTimeFor.split(" ");
        if (status == 0) {//已结束
            textView.setText("已结束");
        } else if (status == 1 || status == 2) {//未开始
            if (splitSysTime[0].equals(splitStartTime[0])) {
                textView.setText("今天 " + splitStartTime[1]);
            } else {
                textView.setText(startTimeFor);
            }
        } else {//进行中
            textView.setText("进行中");
        }
    }

    /**
     * 弹出无vip提示dialog
     */
    private void showUnVipDialog() {
        // Confirming the dialog starts the VIP purchase.
        UnVipDialog dialog = new UnVipDialog(mActivity, true);
        dialog.show();
        dialog.setOnListenter(new UnVipDialog.OnListenter() {
            @Override
            public void onConfirmVip() {
                buyVipNet();
            }
        });
    }

    /**
     * 显示充值王者币弹窗
     */
    private void showRechargeVipDialog(int number) {
        // number is the cost of the clicked match. On confirm, the chosen price item's pId and
        // amount are passed to buyCoinNet.
        RechargeVipDialog dialog = new RechargeVipDialog(mActivity, true, number);
        dialog.show();
        dialog.setOnListenter(new RechargeVipDialog.OnListenter() {
            @Override
            public void onConfirm(PriceInfoBean.ListBean bean) {
                buyCoinNet(bean.pId, bean.amount);
            }
        });
    }

    /**
     * 分享dialog
     */
    private void shareDialog() {
        // The position picked in the dialog is passed to ShareUtil. The download URL is cached in
        // the application, so it is fetched only when that field is empty.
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
     * 获取分享下载地址
     */
    private void getDownAddressNet(final int position) {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        RequestBody body = JsonUtil.objectToJson(postBean);
        // Success is signalled by code "1". The appUrl is then cached before sharing, so later
        // shares skip this request. Any other code shows the server's message, or an empty toast
        // if there is none.
        Observable<DownBean> observable = RetrofitHelper.getBaseApi().getDownAddressNet(body);
        requestNet(observable, new OnCallLisetener<DownBean>() {
            @Override
            public void onSuccess(DownBean downBean) {
                hideProgressDialog();
                if (downBean != null) {
                    if ("1".equals(downBean.code)) {
                        BaseApplication.getInstance().mDownUrl = downBean.appUrl;
                        shareImage(position);
                    } else {
                        String msg = TextUtils.isEmpty(downBean.msg) ? "" : downBean.msg;
                        ToastUtil.showShort(msg);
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

    /**
     * 分享图片
     */
    private void shareImage(final int position) {
        // Only a successful share is reported to the server; cancel and error just show a toast.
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

    /**
     * 分享接口
     */
    private void shareNet() {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // Without a user bean no request is sent and the dialog is hidden at once.
        if (userBean != null) {
            postBean.userId = userBean.userId;
            RequestBody body = JsonUtil.objectToJson(postBean);
            Observable<InviteFreeBean> observable = RetrofitHelper.getBaseApi().getInviteFreeNet(userBean.token, body);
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
     * On code "1" the free count on the application's user bean is increased locally and written
     * back. Other codes pass the server message to showLoginExpires.
     */
    private void setInviteFreeData(InviteFreeBean inviteFreeBean) {
        hideProgressDialog();
        if (inviteFreeBean != null) {
            if ("1".equals(inviteFreeBean.code)) {
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                userBean.freeCount++;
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
     * 定时刷新vip数据
     */
    Runnable mVipRunnable = new Runnable() {
        @Override
        public void run() {
            // The fetch is skipped while the main page is not shown or the fragment is hidden.
            // Because mIsRefresh is false by then, polls show no toasts.
            if (BaseApplication.getInstance().mIsMainPage && mIsVisiable) {
                getVipNet();
            }
            // The runnable reposts itself whether or not it fetched, so polling continues until
            // onDestroyView removes it.
            BaseApplication.getInstance().mHandler.postDelayed(this, 8000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll lives on the application's handler; it stops with this view, and loadData
        // starts it again for a new one.
        BaseApplication.getInstance().mHandler.removeCallbacks(mVipRunnable);
    }

    /**
     * vip数据接口
     */
    private void getVipNet() {
        PostBean postBean = new PostBean();
        RequestBody body = JsonUtil.objectToJson(postBean);
        // The token is sent with the request, and a non-"1" code goes to showLoginExpires only for
        // user-started loads.
        Observable<VipBean> observable = RetrofitHelper.getBaseApi().getVipNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<VipBean>() {
            @Override
            public void onSuccess(VipBean vipBean) {
                if (vipBean != null) {
                    if ("1".equals(vipBean.code)) {
                        setVipData(vipBean);
                    } else {
                        if (mIsRefresh) {
                            showLoginExpires(vipBean.msg);
                        }
                    }
                } else {
                    if (mIsRefresh) {
                        ToastUtil.showShort("请求失败");
                    }
                }
                if (mIsRefresh) {
                    // Cleared once the user-started load has answered, so timed polls stay quiet.
                    mIsRefresh = false;
                    hideProgressDialog();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    hideProgressDialog();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                    }
                    ToastUtil.showShort("请求失败");
                }
            }
        });
    }

    private void setVipData(final VipBean vipBean) {
        // Rows beyond the new list size stay cached in mItemList but are not added back, because
        // the container is emptied first.
        mVipBean = vipBean;
        mData.clear();
        if (vipBean.list.size() > 0) {
            mData.addAll(vipBean.list);
        }
        mContainerLayout.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            // Each row is rendered against the response's sysTime, which a bus event may have
            // adjusted.
            View item = setItemData(mData.get(i), vipBean.sysTime, i);
            mContainerLayout.addView(item);
        }
    }

    /**
     * vip报名接口
     */
    private void applyVipDTNet(final int dtcId, final int cost) {
        PostBean postBean = new PostBean();
        // The request carries the match id and the user id from getUserId_2, with the token sent
        // separately.
        postBean.dtcId = dtcId;
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi().applyVipDTNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean baseNetBean) {
                hideProgressDialog();
                if (baseNetBean != null) {
                    if ("1".equals(baseNetBean.code)) {
                        setBaseNetData(baseNetBean, cost);
                    } else if ("已报名，无须重复提交".equals(baseNetBean.msg)) {
                        VipBean.ListBean listBean = mApplyBean;

                        if (!mIdList.contains(dtcId)) {
                            mIdList.add(listBean.dtcId);
                            putEnrollFlag(mIdList);
                        }
                        Intent intent = new Intent(mActivity, AnswerVipActivity.class);
                        intent.putExtra("intent_vipbean", listBean);
                        startActivity(intent);
                    } else {
                        showLoginExpires(baseNetBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * On a successful enrolment, the id is recorded and saved, the cost is subtracted from the
     * local coin count, and the answer screen opens. If no match was stored, only an error toast
     * is shown.
     */
    private void setBaseNetData(BaseNetBean baseNetBean, int cost) {
        // The match is the one that was clicked, even if a refresh replaced mData while the
        // request was running.
        if (mApplyBean != null) {
            ToastUtil.showShort("消耗" + cost + "个王者币");
            VipBean.ListBean listBean = mApplyBean;
            mIdList.add(listBean.dtcId);
            putEnrollFlag(mIdList);

            UserBean userBean = BaseApplication.getInstance().getUserBean();
            userBean.coin -= listBean.cost;
            BaseApplication.getInstance().setUserBean(userBean);

            Intent intent = new Intent(mActivity, AnswerVipActivity.class);
            intent.putExtra("intent_vipbean", listBean);
            startActivity(intent);
        } else {
            ToastUtil.showShort("数据有误");
        }
    }

    /**
     * 购买/开通vip
     */
    private void buyVipNet() {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        // pId is fixed at 1 for the VIP purchase.
        postBean.pId = 1;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<WeixinPayPreBean> observable = RetrofitHelper.getBaseApi().buyVipNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<WeixinPayPreBean>() {
            @Override
            public void onSuccess(WeixinPayPreBean payPreBean) {
                hideProgressDialog();
                if (payPreBean != null) {
                    if ("1".equals(payPreBean.code)) {
                        // The application's mType is set to 1 before the payment request is sent;
                        // buyCoinNet sets 2 instead, so the two purchase kinds can be told apart
                        // there.
                        BaseApplication.getInstance().mType = 1;
                        setWeixinPayPreData(payPreBean);
                    } else {
                        showLoginExpires(payPreBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 微信支付预下单
     */
    private void setWeixinPayPreData(WeixinPayPreBean payPreBean) {
        // Copies the prepay fields from the server answer into the WeChat open SDK's PayReq and
        // sends it through the application's shared api instance.
        PayReq req = new PayReq();
        req.appId = payPreBean.appid;
        req.partnerId = payPreBean.partnerid;
        req.prepayId = payPreBean.prepayid;
        req.nonceStr = payPreBean.noncestr;
        req.timeStamp = payPreBean.timestamp;
        req.packageValue = payPreBean.ipackage;
        req.sign = payPreBean.sign;
        BaseApplication.api.sendReq(req);
    }

    /**
     * 获取充值价格列表
     */
    private void getPriceInfoNet(final int number) {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        // type 2 selects which price list the server returns.
        postBean.type = 2;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<PriceInfoBean> observable = RetrofitHelper.getBaseApi().getPriceInfoNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<PriceInfoBean>() {
            @Override
            public void onSuccess(PriceInfoBean priceInfoBean) {
                hideProgressDialog();
                if (priceInfoBean != null) {
                    if ("1".equals(priceInfoBean.code)) {
                        BaseApplication.getInstance().setPriceInfoBean(priceInfoBean);
                        showRechargeVipDialog(number);
                    } else {
                        showLoginExpires(priceInfoBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 购买王者币
     */
    private void buyCoinNet(int pid, int amount) {
        showProgressDialog("正在加载");
        // The chosen amount is stored in the application before the order request is made.
        BaseApplication.getInstance().mCoin = amount;
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.pId = pid;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<WeixinPayPreBean> observable = RetrofitHelper.getBaseApi().buyCoinNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<WeixinPayPreBean>() {
            @Override
            public void onSuccess(WeixinPayPreBean payPreBean) {
                hideProgressDialog();
                if (payPreBean != null) {
                    if ("1".equals(payPreBean.code)) {
                        BaseApplication.getInstance().mType = 2;
                        setWeixinPayPreData(payPreBean);
                    } else {
                        showLoginExpires(payPreBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 本地存储报名
     */
    private void putEnrollFlag(List<Integer> list) {
        // Only the last three ids are written, with a trailing comma after each. For example, [4,
        // 7, 9, 12] starts at index 1 and saves "7,9,12,". An empty or null list writes nothing,
        // so the stored value stays as it was.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            if (list.size() > 3) {
                start = list.size() - 3;
            }
            for (int i = start; i < list.size(); i++) {
                Integer id = list.get(i);
                sb.append(id).append(",");//只保留最新3个id
            }
            SPUtil.put(mActivity, "enroll_flag", sb.toString());
        }
    }

    /**
     * 本地获取报名
     */
    private List<Integer> getEnrollFlag() {
        // String.split drops the trailing empty piece left by the final comma, so "7,9,12," reads
        // back as three ids. An empty stored value gives an empty list.
        String flag = (String) SPUtil.get(mActivity, "enroll_flag", "");
        List<Integer> list;
        if (!TextUtils.isEmpty(flag)) {
            String[] split = flag.split(",");
            list = new ArrayList<>();
            for (String string : split) {
                Integer id = Integer.valueOf(string);
                list.add(id);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Holds a row's text views and is stored as the row view's tag, so reused rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView numberTv;
        TextView statusTv;
        TextView nameTv;
        TextView numberHintTv;
        TextView bonusTv;
        TextView consumeTv;
        TextView enterTv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mItemList != null) {
            // Dropping the cached rows makes the next view inflate fresh rows instead of reusing
            // views from the destroyed layout.
            mItemList.clear();
        }
    }
}
