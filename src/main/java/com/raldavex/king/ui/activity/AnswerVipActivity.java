/*
 * Runs one timed quiz round for a pass handed in through the intent. It loads the question list
 * and then the server time, and either counts down to the start time or opens the questions at
 * once. A set of answers goes from the shared question box to the round box, which submits it and,
 * below index 3, opens the next set. A wrong pick also submits. The submit reply picks the fail or
 * success box and adds the prize to the cached user. mVipStatus ties this together: the member
 * count refresh runs only while it is 0, and the back key and back icon ask before leaving while
 * it is 1.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.DownBean;
import com.raldavex.king.bean.InviteFreeBean;
import com.raldavex.king.bean.MemberCountBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.SubmitBean;
import com.raldavex.king.bean.SysTimeBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.bean.VipQuestionBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.ui.dialog.LeaveDialog;
import com.raldavex.king.ui.dialog.ShareDialog;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ShareUtil;
import com.raldavex.king.utils.ToastUtil;
import com.raldavex.king.view.free.FreeSucBox;
import com.raldavex.king.view.vip.VipAdvancedBox;
import com.raldavex.king.view.vip.VipAnswerBox;
import com.raldavex.king.view.vip.VipCountDownBox;
import com.raldavex.king.view.vip.VipFailBox;
import com.raldavex.king.wxapi.CallbackListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class AnswerVipActivity extends BaseActivity {

    ImageView mBackIv;
    TextView mNumberTv;
    TextView mTimesHintTv;
    TextView mTimesTv;
    RelativeLayout mBoxLayout;

    /**
     * Read from the intent extra "intent_vipbean". When it is absent this stays null, and no
     * question list or countdown is ever started.
     */
    private VipBean.ListBean mVipBean;
    /**
     * Sent with each member count refresh; it stays 0 when the intent carries no pass.
     */
    private int mDtcId = 0;
    /**
     * Written on an io thread by the first request in getVipDTTMListNet before the time request
     * runs, so it is already set when question set 0 is first opened.
     */
    VipQuestionBean mVipQuestionBean;

    /**
     * 答题状态，
     * 0（状态未知）；1（倒计时结束，答题中）；2（游戏结束）。
     */
    private int mVipStatus = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_vip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        ImageView shareChatIv = (ImageView) findViewById(R.id.share_chat_iv);
        ImageView shareFriendsIv = (ImageView) findViewById(R.id.share_friends_iv);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        mTimesHintTv = (TextView) findViewById(R.id.times_hint_tv);
        mTimesTv = (TextView) findViewById(R.id.times_tv);
        mBoxLayout = (RelativeLayout) findViewById(R.id.box_layout);

        mVipBean = getIntent().getParcelableExtra("intent_vipbean");
        // Clears the application-wide mIsReLive flag each time this screen is built.
        BaseApplication.getInstance().mIsReLive = false;

        mTimesHintTv.setText("复活卡");
        if (mVipBean != null) {
            mNumberTv.setText(mVipBean.memberCount + "人");
            mDtcId = mVipBean.dtcId;

            getVipDTTMListNet(mVipBean.dtcId);
        }

        // The first member count refresh is posted even without a pass. 1000 * 8 gives 8000 ms,
        // and getMemberCountsNet keeps the later ones coming at the same gap.
        BaseApplication.getInstance().mHandler.postDelayed(mRunnable, 1000 * 8);

        setOnClick(backIv, shareChatIv, shareFriendsIv);
    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only when DoubleClickUtil.isFastClick() returns true.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                // Position 0 here and 1 for share_friends_iv are passed on to
                // ShareUtil.shareImageCallBack.
                case R.id.share_chat_iv:
                    // A cached download link is shared directly. Without one, the link is fetched
                    // first and then shared with the same position.
                    if (!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)) {
                        shareImage(0);
                    } else {
                        getDownAddressNet(0);
                    }
                    break;
                case R.id.share_friends_iv:
                    if (!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)) {
                        shareImage(1);
                    } else {
                        getDownAddressNet(1);
                    }
                    break;
                case R.id.back_iv:
                    // While answering, the icon asks through LeaveDialog. Before the start or
                    // after the result it simply finishes.
                    if (mVipStatus == 1) {
                        showLeaveDialog();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the revive card count follows the cached user.
        updateReviveCard();
    }

    private void updateReviveCard() {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean == null) {
            return;
        }

        // If the views are not bound yet, the label is left alone.
        if (mTimesTv == null) {
            return;
        }
        mTimesTv.setText("" + userBean.reviveCard);
    }

    /**
     * 游戏开始的倒计时
     *
     * @param vipBean
     */
    private void showCountDownBox(long duration, VipBean.ListBean vipBean) {
        // The box is a shared instance, and each call replaces its listener with one bound to this
        // activity.
        VipCountDownBox box = VipCountDownBox.getInstance();
        box.onShowBox(this, mBoxLayout, duration, vipBean);
        box.setOnListener(new VipCountDownBox.OnListener() {
            @Override
            public void onComfirm() {
                shareDialog();
            }

            @Override
            public void onFinish() {
                // The status must become 1 before question set 0 opens. The RxBus event 6 carries
                // the pass start time.
                mVipStatus = 1;
                VipCountDownBox.getInstance().onHindBox(AnswerVipActivity.this, mBoxLayout);
                showAnswer(mVipQuestionBean, 0);
                if (mVipBean != null) {
                    RxBus.getDefault().post(new RxBusBean(6, mVipBean.startTime));
                }
            }
        });
    }

    private void showAdvancedBox(final int index, PostSubmitBean postList) {
        // Index 3 and above only submits. For example, a finish at index 2 shows the round box,
        // whose finish opens set 3; a finish reported at index 3 then goes straight to submission.
        if (index >= 3) {
            addUserAnswers_v2(postList, true);
        } else {
            VipAdvancedBox box = VipAdvancedBox.getInstance();
            box.onShowBox(this, mBoxLayout, index);
            box.setOnListener(new VipAdvancedBox.OnListener() {
                @Override
                public void onFinish() {
                    showAnswer(mVipQuestionBean, (index + 1));
                }
            });

            // The submit runs while the round box is showing, and its reply may replace the box
            // with the result box.
            addUserAnswers_v2(postList, true);
        }
    }

    private void showAnswer(VipQuestionBean vipQuestionBean, final int index) {
        mVipStatus = 1;

        VipAnswerBox box = VipAnswerBox.getInstance();
        box.onShowBox(this, mBoxLayout, vipQuestionBean, index);
        box.setOnListener(new VipAnswerBox.OnListener() {
            @Override
            public void onFinish(int index, PostSubmitBean postList) {
                showAdvancedBox(index, postList);
            }

            @Override
            public void doReliveCard() {
                ToastUtil.showShort("使用了复活卡");
                useReviveCardNet();

                // 更新复活卡显示
                updateReviveCard();
            }

            @Override
            public void selectError(PostSubmitBean postList) {
                // A wrong pick submits the answers collected so far, and the reply chooses the
                // result box.
                addUserAnswers_v2(postList, false);
            }
        });
    }

    private void showSuccesBox(String money) {
        FreeSucBox box = FreeSucBox.getInstance();
        box.onShowBox(this, mBoxLayout, money);
        box.setOnListener(new FreeSucBox.OnListener() {

            @Override
            public void seeMoney() {
                // The screen finishes first, and then event 3 is posted on RxBus.
                finish();
                // 显示我的现金
                RxBus.getDefault().post(new RxBusBean(3, ""));
            }

            @Override
            public void clickShare(int position) {
                if (!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)) {
                    shareImage(position);
                } else {
                    getDownAddressNet(position);
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

    }

    private void showFailBox(String number, String money) {
        VipFailBox box = VipFailBox.getInstance();
        box.onShowBox(this, mBoxLayout, number, money);
        box.setOnListener(new VipFailBox.OnListener() {

            // The fail box's see-money action does nothing on this screen.
            @Override
            public void seeMoney() {

            }

            @Override
            public void clickShare(int position) {
                if (!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)) {
                    shareImage(position);
                } else {
                    getDownAddressNet(position);
                }

            }

            @Override
            public void onCancel() {
                finish();
            }
        });

    }

    private void shareDialog() {
        // The position chosen in the dialog drives the same cached-link or fetch path as the share
        // icons.
        ShareDialog dialog = new ShareDialog(this, true);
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

        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<DownBean> observable = RetrofitHelper.getBaseApi()
                .getDownAddressNet(requestBody);
        requestNet(observable, new OnCallLisetener<DownBean>() {
            @Override
            public void onSuccess(DownBean downBean) {
                hideProgressDialog();

                if (downBean != null) {
                    // Only code "1" counts as success. The link is kept on the application, so
                    // later shares skip this request.
                    if ("1".equals(downBean.code)) {
                        BaseApplication.getInstance().mDownUrl = downBean.appUrl;
                        shareImage(position);
                    } else {
                        // A missing message shows an empty toast.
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

    /**
     * 分享
     */
    private void shareImage(int position) {
        // Only a successful share reaches shareNet; cancel and error only show a toast.
        ShareUtil.shareImageCallBack(this, position, BaseApplication.getInstance().mDownUrl, new CallbackListener() {
            @Override
            public void onSuccess() {
                // 分享成功后请求接口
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
        // When no user is logged in, no request is sent and the progress dialog shown above is
        // hidden.
        if (userBean != null) {
            postBean.userId = userBean.userId;

            RequestBody requestBody = JsonUtil.objectToJson(postBean);
            Observable<InviteFreeBean> observable = RetrofitHelper.getBaseApi()
                    .getInviteFreeNet(userBean.token, requestBody);
            requestNet(observable, new OnCallLisetener<InviteFreeBean>() {
                @Override
                public void onSuccess(InviteFreeBean inviteFreeBean) {
                    // The progress dialog is hidden inside setInviteFreeData.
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

    private void setInviteFreeData(InviteFreeBean inviteFreeBean) {
        hideProgressDialog();

        if (inviteFreeBean != null) {
            if ("1".equals(inviteFreeBean.code)) {
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                // On code "1" the free count is raised by one on the cached user and saved back.
                userBean.freeCount++;
                BaseApplication.getInstance().setUserBean(userBean);
                ToastUtil.showShort("分享成功");
            } else {
                // Any other code goes to showLoginExpires with the server message.
                showLoginExpires(inviteFreeBean.msg);
            }
        } else {
            ToastUtil.showShort("请求失败");
        }
    }

    /**
     * The runnable checks the status again, so a refresh already queued does nothing once
     * answering has begun. It is removed from the shared handler when the screen is destroyed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //刷新人数
            if (mVipStatus == 0) {
                getMemberCountsNet();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The member count refresh is on the application's handler and goes with the screen.
        BaseApplication.getInstance().mHandler.removeCallbacks(mRunnable);
        // The boxes are shared instances holding this screen's views and listeners: a countdown,
        // question or round countdown still running stops with its posted steps and music, so no
        // onFinish comes to this finished activity, and all of them are let go with the screen.
        VipCountDownBox.getInstance().onHindBox(this, mBoxLayout);
        VipAnswerBox.getInstance().onHindBox(this, mBoxLayout);
        VipAdvancedBox.getInstance().onHindBox(this, mBoxLayout);
        VipCountDownBox.mVipCountDownBox = null;
        VipAnswerBox.mVipAnswerBox = null;
        VipAdvancedBox.mVipAdvancedBox = null;
        FreeSucBox.mFreeSucBox = null;
        VipFailBox.mVipFailBox = null;
    }

    /*********************************************   接口   ******************************************************/

    /**
     * 获取闯天关题目详情列表
     */
    private void getVipDTTMListNet(int dtcId) {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        postBean.dtcId = dtcId;
        postBean.userId = BaseApplication.getInstance().getUserId_2();

        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        // The question list is requested first. Its result is stored, then the server time is
        // requested, and only the time result reaches the main thread.
        Disposable disposable = RetrofitHelper.getBaseApi()
                .getVipDTTMList(BaseApplication.getInstance()
                        .getToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<VipQuestionBean>() {
                    @Override
                    public void accept(VipQuestionBean vipQuestionBean) throws Exception {
                        mVipQuestionBean = vipQuestionBean;
                    }
                })
                .flatMap(new Function<VipQuestionBean, ObservableSource<SysTimeBean>>() {
                    @Override
                    public ObservableSource<SysTimeBean> apply(VipQuestionBean vipQuestionBean) throws Exception {
                        //获取时间戳接口.
                        PostBean postBean = new PostBean();
                        RequestBody requestBody = JsonUtil.objectToJson(postBean);
                        return RetrofitHelper.getBaseApi().getSysTimeNet(requestBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SysTimeBean>() {
                    @Override
                    public void accept(SysTimeBean sysTimeBean) throws Exception {
                        setSysTimeData(sysTimeBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure in either request ends here, and neither a countdown nor
                        // questions are shown.
                        hideProgressDialog();
                        ToastUtil.showShort("请求失败");
                    }
                });
        addDisposable(disposable);
    }

    private void setSysTimeData(SysTimeBean sysTimeBean) {
        hideProgressDialog();

        if (sysTimeBean != null) {
            if (mVipBean != null) {
                Long startTime = Long.valueOf(mVipBean.startTime);

                // startTime and sysTime are subtracted as they stand. For example, 1000500 -
                // 1000000 = 500 is positive and shows the countdown; 0 or less means the round has
                // begun.
                long duration = startTime - sysTimeBean.sysTime;
                if (duration > 0) {
                    showCountDownBox(duration, mVipBean);
                } else {
                    // The start time has passed, so answering opens at set 0 with no countdown.
                    mVipStatus = 1;
                    showAnswer(mVipQuestionBean, 0);

                    if (mVipBean != null) {
                        RxBus.getDefault().post(new RxBusBean(6, mVipBean.startTime));
                    }
                }
            }
        } else {
            ToastUtil.showShort("数据有误");
        }
    }

    /**
     * 使用复活卡
     */
    private void useReviveCardNet() {
        // No progress dialog is shown here. A successful reply is ignored, and only a failure
        // shows a toast.
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();

        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi()
                .useReviveCardNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean baseNetBean) {
            }

            @Override
            public void onFailure() {
                ToastUtil.showShort("请求失败");
            }
        });
    }

    private void addUserAnswers_v2(PostSubmitBean postSubmitBean, final boolean isLastSubmit) {
        // Both the success and failure paths hide this dialog before doing anything else.
        showProgressDialog("正在提交");

        RequestBody requestBody = JsonUtil.objectToJson(postSubmitBean);
        Observable<SubmitBean> observable = RetrofitHelper.getBaseApi()
                .addUserAnswers_v2(BaseApplication.getInstance()
                        .getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<SubmitBean>() {
            @Override
            public void onSuccess(SubmitBean submitBean) {
                hideProgressDialog();

                if (submitBean != null) {
                    // Code "1" goes on to the result handling; any other code goes to
                    // showLoginExpires.
                    if ("1".equals(submitBean.code)) {
                        setSubmitData(submitBean);
                    } else {
                        showLoginExpires(submitBean.msg);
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
     * 失败与成功的弹框
     *
     * @param submitBean
     */
    private void setSubmitData(SubmitBean submitBean) {
        //-1:失败（未通关），1:成功（通关）；
        if (submitBean.isPassGame == -1) {
            // isPassGame -1 hides the question box. Status 2 then makes back and the back icon
            // finish at once, and the member refresh stops.
            VipAnswerBox box = VipAnswerBox.getInstance();
            box.onHindBox(this, mBoxLayout);
            mVipStatus = 2;

            //显示红包失败金额
            double money = submitBean.getMoney / 100.0;
            // getMoney is divided by 100.0 only for display. For example, 250 becomes 2.5 before
            // FormatUtil formats it.
            String formatMoney = FormatUtil.getFormatTwo().format(money);
            showFailBox(submitBean.beatMemCount + "", formatMoney);

            //更新现金
            UserBean userBean = BaseApplication.getInstance().getUserBean();
            // getUserBean may return null; there is then no cached balance to update.
            if (userBean != null) {
                // The cached balance gets the raw getMoney value, not the divided one.
                userBean.money += submitBean.getMoney;
                BaseApplication.getInstance().setUserBean(userBean);
            }
            // 更新现金与金币
            RxBus.getDefault().post(new RxBusBean(2, false));
        } else if (submitBean.isPassGame == 1) {
            // The success path hides the box and sets status 2 just like the fail path; only the
            // box shown differs.
            VipAnswerBox box = VipAnswerBox.getInstance();
            box.onHindBox(this, mBoxLayout);
            mVipStatus = 2;

            //显示红包金额
            double money = submitBean.getMoney / 100.0;
            String formatMoney = FormatUtil.getFormatTwo().format(money);
            showSuccesBox(formatMoney);

            //更新现金
            UserBean userBean = BaseApplication.getInstance().getUserBean();
            if (userBean != null) {
                userBean.money += submitBean.getMoney;
                BaseApplication.getInstance().setUserBean(userBean);
            }
            // 更新现金与金币
            RxBus.getDefault().post(new RxBusBean(2, false));
        } else if (submitBean.isPassGame == 0) {

        }
    }

    /**
     * 入场人数
     */
    private void getMemberCountsNet() {
        PostBean postBean = new PostBean();
        // Uses mDtcId, which is 0 when the intent had no pass.
        postBean.dtcId = mDtcId;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<MemberCountBean> observable = RetrofitHelper.getBaseApi()
                .getMemberCountsNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<MemberCountBean>() {
            @Override
            public void onSuccess(MemberCountBean memberCountBean) {
                // Only code "1" updates the count.
                if (memberCountBean != null && "1".equals(memberCountBean.code)) {
                    if (mNumberTv != null) {
                        mNumberTv.setText(memberCountBean.memberCount + "人");

                        //若尚未开始答题，继续刷新
                        if (mVipStatus == 0) {
                            // The refresh reschedules itself every 8000 ms while the status is 0.
                            // The loop ends once the status changes, a request fails, the code is
                            // not "1", or the label is null.
                            BaseApplication.getInstance().mHandler.postDelayed(mRunnable, 1000 * 8);
                        }
                    }
                } else if (memberCountBean != null) {
                    // A null response is dropped without a message, which also ends the refresh
                    // loop.
                    showLoginExpires(memberCountBean.msg);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // During answering a back press opens the leave dialog and returns true, so the activity
        // is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mVipStatus == 1) {
                showLeaveDialog();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void showLeaveDialog() {
        // Only the confirm action finishes the screen; otherwise the round keeps running.
        LeaveDialog dialog = new LeaveDialog(this, true);
        dialog.setOnListenter(new LeaveDialog.OnListenter() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        dialog.show();
    }

}
