/*
 * Runs one free quiz match from the bean passed in the intent. It fetches the question set and
 * then the server time, and uses the gap to the start time to show either a countdown box or the
 * answer box straight away. mFreeStatus moves from 0 to 1 to 2, and never goes back. It decides
 * whether the 8-second member count poll keeps running (only at 0) and whether the back button or
 * back key asks before leaving (only at 1). Submitting answers leads to a success or fail box.
 * After a share succeeds, the server is told and the user gets one more free count.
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
import com.raldavex.king.bean.DownBean;
import com.raldavex.king.bean.FreeBean;
import com.raldavex.king.bean.FreeQuestionBean;
import com.raldavex.king.bean.InviteFreeBean;
import com.raldavex.king.bean.MemberCountBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.SubmitBean;
import com.raldavex.king.bean.SysTimeBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.ui.dialog.LeaveDialog;
import com.raldavex.king.ui.dialog.ShareDialog;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ShareUtil;
import com.raldavex.king.utils.ToastUtil;
import com.raldavex.king.view.free.FreeAnswerBox;
import com.raldavex.king.view.free.FreeCountDownBox;
import com.raldavex.king.view.free.FreeFailBox;
import com.raldavex.king.view.free.FreeSucBox;
import com.raldavex.king.wxapi.CallbackListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class AnswerFreeActivity extends BaseActivity{
    RelativeLayout mBoxLayout;
    TextView mNumberTv;
    TextView mTimesHintTv;
    TextView mTimesTv;
    /**
     * Match id copied from the intent bean and sent by the member count poll; it stays 0 when no
     * bean was passed.
     */
    private int mDtcId = 0;
    /**
     * Set to 1 by the countdown's onFinish, by setSysTimeData when the start time has passed, and
     * by showAnswer; set to 2 in setSubmitData.
     */
    private int mFreeStatus = 0;//状态:0等待开赛,1答题,2已提交
    /**
     * Match passed in the intent; its startTime is parsed as a long in setSysTimeData to place the
     * countdown.
     */
    private FreeBean.ListBean mFreeBean;
    private int mType = 0;
    /**
     * Filled on the io thread while the questions load, and read on the main thread when the
     * answer box opens.
     */
    FreeQuestionBean mFreeQuestionBean;
    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_free;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImageView share_chat_iv = findViewById(R.id.share_chat_iv);
        ImageView share_friends_iv = findViewById(R.id.share_friends_iv);
        mNumberTv = findViewById(R.id.number_tv);
        ImageView back_iv = findViewById(R.id.back_iv);
        mTimesHintTv = findViewById(R.id.times_hint_tv);
        mTimesTv = findViewById(R.id.times_tv);
        mBoxLayout = findViewById(R.id.box_layout);
        mTimesHintTv.setText("剩余次数");

        // Without this extra, no questions are loaded and the screen stays in the waiting state.
        mFreeBean = getIntent().getParcelableExtra("intent_freebean");
        if(mFreeBean != null){
            mNumberTv.setText(mFreeBean.memberCount + "人");
            mDtcId = mFreeBean.dtcId;
            getFreeDTTMListNet(mFreeBean.dtcId);
        }

        //轮询参赛人数接口,间隔8秒
        BaseApplication.getInstance().mHandler.postDelayed(mRunnable, 8*1000);

        setOnClick(back_iv,share_chat_iv,share_friends_iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume from the application's user bean; a count of 0 or below shows
        // as "0".
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if(userBean != null){
            if(mTimesTv != null) {
                if (userBean.freeCount <= 0) {
                    mTimesTv.setText("0");
                } else {
                    mTimesTv.setText(userBean.freeCount + "");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(DoubleClickUtil.isFastClick()){
            switch (v.getId()){
                // Both share buttons pass a share type, 0 or 1, to ShareUtil. When no download
                // address is cached yet, it is fetched first and the share follows from that
                // request's success.
                case R.id.share_chat_iv:
                    if(!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)){
                        shareImage(0);
                    }else{
                        //获取下发地址
                        getDownAddressNet(0);
                    }
                    break;
                case R.id.share_friends_iv:
                    if(!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)){
                        shareImage(1);
                    }else{
                        //获取下发地址
                        getDownAddressNet(1);
                    }

                    break;
                // While answering, leaving needs confirmation in LeaveDialog; in the waiting or
                // submitted states the screen just closes.
                case R.id.back_iv:
                    if(mFreeStatus == 1){
                        showLeaveDialog();
                    }else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 倒计时
     * @param millisInFuture
     */
    private void showCountDown(long millisInFuture, FreeBean.ListBean listBean) {
        // The box is a shared instance, and each show replaces its listener with one bound to this
        // screen.
        FreeCountDownBox box = FreeCountDownBox.getInstance();
        box.onShowBox(this, mBoxLayout, millisInFuture, listBean);
        box.setOnListener(new FreeCountDownBox.OnListener() {
            @Override
            public void onFinish() {
                // Like the immediate-start path in setSysTimeData, this moves to answering, shows
                // the answer box with type 0 and posts RxBus event 5.
                mFreeStatus = 1;
                FreeCountDownBox.getInstance().onHindBox(AnswerFreeActivity.this,mBoxLayout);
                //显示答题界面
                showAnswer(mFreeQuestionBean, 0);

                RxBus.getDefault().post(new RxBusBean(5,""));
            }

            @Override
            public void onComfirm() {
                // The countdown box's confirm action opens the share dialog.
                shareDialog();
            }
        });
    }

    /**
     * 显示答题
     */
    private void showAnswer(FreeQuestionBean freeQuestionBean, int type) {
        // The status is set here as well, so any path that opens the answer box stops the member
        // count poll.
        mFreeStatus = 1;
        FreeAnswerBox box = FreeAnswerBox.getInstance();
        box.onShowBox(this, mBoxLayout, freeQuestionBean, type);
        box.setOnListener(new FreeAnswerBox.OnListener() {
            @Override
            public void onFinish(int number, PostSubmitBean postSubmitBean) {
                //提交成绩
                addUserAnswers_v2(postSubmitBean, true);

            }

            @Override
            public void selectError(PostSubmitBean postSubmitBean) {
                //提交成绩
                addUserAnswers_v2(postSubmitBean, false);
            }
        });
    }

    /**
     * 显示成功
     */
    private void showSuccesBox(String money) {
        FreeSucBox box = FreeSucBox.getInstance();
        box.onShowBox(this,mBoxLayout, money);
        box.setOnListener(new FreeSucBox.OnListener() {
            @Override
            public void seeMoney() {
                // The screen closes before event 3 is posted on RxBus.
                finish();
                RxBus.getDefault().post(new RxBusBean(3,""));
            }

            @Override
            public void clickShare(int type) {
                if(!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)){
                    shareImage(type);
                }else{
                    //获取下发地址
                    getDownAddressNet(type);
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * 显示失败
     */
    private void showFailBox(String number) {
        FreeFailBox box = FreeFailBox.getInstance();
        box.onShowBox(this,mBoxLayout, number);
        box.setOnListener(new FreeFailBox.OnListener() {
            @Override
            public void seeMoney() {

            }

            @Override
            public void clickShare(int type) {
                if(!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)){
                    shareImage(type);
                }else{
                    //获取下发地址
                    getDownAddressNet(type);
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * 显示离开对话框
     */
    private void showLeaveDialog() {
        // Only onConfirm closes the screen; otherwise the dialog is dismissed and answering goes
        // on.
        LeaveDialog dialog = new LeaveDialog(this, true);
        dialog.setOnListenter(new LeaveDialog.OnListenter() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 分享弹窗
     */
    private void shareDialog() {
        ShareDialog dialog = new ShareDialog(this, true);
        dialog.show();
        dialog.setOnListenter(new ShareDialog.OnListenter() {

            @Override
            public void onConfirm(int type) {
                //1.判断有无下发地址 如果为空调接口获取下发地址
                if(!TextUtils.isEmpty(BaseApplication.getInstance().mDownUrl)){
                    shareImage(type);
                }else{
                    //获取下发地址
                    getDownAddressNet(type);
                }
            }
        });
    }

    /**
     * 获取下发地址
     */
    private void getDownAddressNet(int position) {
        // The body is an empty PostBean. A code of "1" stores appUrl in the application, so later
        // shares skip this request, and then shares with the requested position. Any other code
        // shows the server message, or an empty toast when it has none. The progress dialog is
        // hidden on every path.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<DownBean> observable = RetrofitHelper.getBaseApi().getDownAddressNet(requestBody);
        requestNet(observable, new OnCallLisetener<DownBean>() {
            @Override
            public void onSuccess(DownBean downBean) {
                hideProgressDialog();
                if(downBean != null){
                    if("1".equals(downBean.code)){
                        BaseApplication.getInstance().mDownUrl = downBean.appUrl;
                        shareImage(position);
                    }else{
                        ToastUtil.showShort(TextUtils.isEmpty(downBean.msg)? "":downBean.msg);
                    }
                }else{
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
    private void shareImage(int type) {
        // Only a successful share calls shareNet; cancel and error just show a toast.
        ShareUtil.shareImageCallBack(this,type,BaseApplication.getInstance().mDownUrl, new CallbackListener() {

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
     * 分享完成后请求接口,告诉后台分享完成
     */
    private void shareNet() {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // With no logged-in user nothing is sent, and the progress dialog shown above is hidden.
        if(userBean != null) {
            postBean.userId = userBean.userId;
            RequestBody requestBody = JsonUtil.objectToJson(postBean);
            // This request uses the token from the user bean; the other requests here use
            // BaseApplication.getToken().
            Observable<InviteFreeBean> observable = RetrofitHelper.getBaseApi().getInviteFreeNet(userBean.token,requestBody);
            requestNet(observable, new OnCallLisetener<InviteFreeBean>() {
                @Override
                public void onSuccess(InviteFreeBean inviteFreeBean) {
                    // setInviteFreeData hides the progress dialog started in shareNet.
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
     * 邀请获得免费次数
     * @param inviteFreeBean
     */
    private void setInviteFreeData(InviteFreeBean inviteFreeBean) {
        hideProgressDialog();
        if(inviteFreeBean != null){
            // On code "1" the local count goes up by exactly one and is not read back from the
            // server, e.g. 0 becomes 1. Any other code goes to showLoginExpires with the server
            // message.
            if("1".equals(inviteFreeBean.code)){
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                userBean.freeCount += 1;
                BaseApplication.getInstance().setUserBean(userBean);
                // The count shown here follows at once, as onResume shows it.
                mTimesTv.setText(userBean.freeCount <= 0 ? "0" : userBean.freeCount + "");

                ToastUtil.showShort("分享成功");
            }else {
                showLoginExpires(inviteFreeBean.msg);
            }
        } else {
            ToastUtil.showShort("请求失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The member count poll is on the application's handler and goes with the screen.
        BaseApplication.getInstance().mHandler.removeCallbacks(mRunnable);
        // The boxes are shared instances holding this screen's views and listeners: a countdown
        // or question still running stops with its posted steps and music, so no onFinish fires
        // into a destroyed screen, and all of them are let go with the screen.
        FreeCountDownBox.getInstance().onHindBox(this, mBoxLayout);
        FreeAnswerBox.getInstance().onHindBox(this, mBoxLayout);
        FreeCountDownBox.mFreeCountDownBox = null;
        FreeAnswerBox.mFreeAnswerBox = null;
        FreeSucBox.mFreeSucBox = null;
        FreeFailBox.mFreeFailBox = null;
    }

    /**
     * 获取题库信息
     *
     * @param dtcId
     */
    private void getFreeDTTMListNet(int dtcId) {
        // The progress dialog stays up across both chained requests and is hidden in
        // setSysTimeData or the error handler.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        postBean.dtcId = dtcId;
        // The user id comes from getUserId_2(), and the token from getToken().
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        // The question list is requested on the io thread and kept in mFreeQuestionBean. flatMap
        // then asks for the server time, dropping the question result from the stream. The reply
        // is switched to the main thread for setSysTimeData. A failure in either request hides the
        // dialog, shows a toast and leaves neither box shown.
        Disposable disposable = RetrofitHelper.getBaseApi().getFreeDTTMListNet_v2(BaseApplication.getInstance().getToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()) // 指定线程
                .doOnNext(new Consumer<FreeQuestionBean>() {
                    @Override
                    public void accept(FreeQuestionBean freeQuestionBean) throws Exception {
                        //获取题库信息
                        mFreeQuestionBean = freeQuestionBean;
                    }
                }).flatMap(new Function<FreeQuestionBean, ObservableSource<SysTimeBean>>() {
                    @Override
                    public ObservableSource<SysTimeBean> apply(FreeQuestionBean freeQuestionBean) throws Exception {
                        //获取系统时间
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
                        hideProgressDialog();
                        ToastUtil.showShort("请求失败");
                    }
                });
        // The subscription is handed to BaseActivity.addDisposable().
        addDisposable(disposable);
    }

    /**
     * 设置系统时间数据
     *
     * @param sysTimeBean
     */
    private void setSysTimeData(SysTimeBean sysTimeBean) {
        hideProgressDialog();
        if(sysTimeBean != null){
            if(mFreeBean != null){
                // Server time is used instead of the device clock. For example, a startTime of
                // 1,060,000 minus a sysTime of 1,000,000 gives 60,000, a 60-second countdown. A
                // gap of 0 or less opens the answers at once. Nothing is shown when mFreeBean is
                // null.
                Long startTime = Long.valueOf(mFreeBean.startTime);
                long millisInFuture = startTime - sysTimeBean.sysTime;
                //开赛时间未到
                if(millisInFuture > 0){
                    //倒计时
                    showCountDown(millisInFuture, mFreeBean);

                }else{
                    mFreeStatus = 1;//答题页面
                    showAnswer(mFreeQuestionBean, 0);
                    //开赛
                    RxBus.getDefault().post(new RxBusBean(5,""));
                }

            }
        } else {
            ToastUtil.showShort("数据有误");
        }
    }

    /**
     * 提交成绩
     *
     * @param postSubmitBean
     */
    private void addUserAnswers_v2(PostSubmitBean postSubmitBean, boolean result) {
        // On a non-"1" code or a failed request, the answer box stays open and the status stays 1,
        // so leaving still asks for confirmation.
        showProgressDialog("正在提交");
        RequestBody requestBody = JsonUtil.objectToJson(postSubmitBean);
        Observable<SubmitBean> observable = RetrofitHelper.getBaseApi().addUserAnswers_v2(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<SubmitBean>() {
            @Override
            public void onSuccess(SubmitBean submitBean) {
                hideProgressDialog();
                if (submitBean != null) {
                    if ("1".equals(submitBean.code)) {
                        //设置数据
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
     * 设置提交成绩数据
     *
     * @param submitBean
     */
    private void setSubmitData(SubmitBean submitBean) {
        //关闭答题框
        FreeAnswerBox box = FreeAnswerBox.getInstance();
        box.onHindBox(this,mBoxLayout);
        // Status 2 lets back close the screen without the leave dialog.
        mFreeStatus = 2;
        // An isPassGame of -1 shows the fail box with beatMemCount, and 1 shows the success box.
        // Any other value hides the answer box and shows nothing.
        if(submitBean.isPassGame == -1){
            //显示失败
            showFailBox(submitBean.beatMemCount + "");
        }else if(submitBean.isPassGame == 1){
            //显示成功
            double money = submitBean.getMoney / 100.0;
            String formatMoney = FormatUtil.getFormatTwo().format(money);
            showSuccesBox(formatMoney);
            //提示(通知)用户中心提现金额
            UserBean userBean = BaseApplication.getInstance().getUserBean();
            // The stored balance is kept in cents as well, so the raw getMoney is added and not
            // the formatted amount; with no user loaded there is none to update.
            if (userBean != null) {
                userBean.money = userBean.money + submitBean.getMoney;
                BaseApplication.getInstance().setUserBean(userBean);
            }
            // RxBus event 2 carries false.
            RxBus.getDefault().post(new RxBusBean(2,false));
        }
    }

    /**
     * 轮询8秒获取参赛人数
     */
    private Runnable mRunnable = new Runnable() {
        // Runs on the application's handler. Each run makes one request, and the next run is
        // posted only from a success with code "1" while the status is still 0. A failed or
        // rejected request ends the polling.
        @Override
        public void run() {
            //调接口
            if(mFreeStatus == 0) {
                getMemberCountsNet();
            }
        }
    };

    /**
     * 轮询获取参赛人数
     */
    private void getMemberCountsNet() {
        PostBean postBean = new PostBean();
        postBean.dtcId = mDtcId;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        // Sends mDtcId, which is 0 when no bean was passed.
        Observable<MemberCountBean> observable = RetrofitHelper.getBaseApi().getMemberCountsNet(BaseApplication.getInstance().getToken(),requestBody);
        requestNet(observable, new OnCallLisetener<MemberCountBean>() {
            @Override
            public void onSuccess(MemberCountBean memberCountBean) {
                //只有1时表示请求成功
                if(memberCountBean != null && "1".equals(memberCountBean.code)){
                    if(mNumberTv != null){
                        mNumberTv.setText(memberCountBean.memberCount + "人");
                        //尚未开赛时继续轮询
                        if(mFreeStatus== 0) {
                            //轮询参赛人数接口,间隔8秒
                            BaseApplication.getInstance().mHandler.postDelayed(mRunnable, 8*1000);
                        }
                    }
                }else {
                    showLoginExpires(memberCountBean.msg);
                }
            }

            @Override
            public void onFailure() {
                // A failed request shows a toast and does not post the next run.
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Only while answering is the back key consumed to show the leave dialog; in other
            // states default back handling runs.
            if (mFreeStatus == 1) {
                //弹窗
                showLeaveDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
