/*
 * Launch and login screen. With a token already stored it goes straight to MainActivity. Otherwise
 * the login button sends a WeChat authorization request, and on return onResume checks the answer
 * that WXEntryActivity left in its static fields. On approval the code is exchanged for tokens,
 * refreshed and turned into a profile, whose openid, unionid, avatar and nickname are posted to
 * the app's user/login endpoint. The static loginNet and loginSuccess are shared with phone login:
 * the first handles the server reply and re-enables the button, the second stores the user and
 * token and restarts at MainActivity.
 */
package com.raldavex.king.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.weixin.AccessTokenBean;
import com.raldavex.king.bean.weixin.RefreshTokenBean;
import com.raldavex.king.bean.weixin.WeixinInfoBean;
import com.raldavex.king.utils.ActivityStackUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.ToastUtil;
import com.raldavex.king.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * @Description : 登录（启动页）
 */
public class LoginActivity extends BaseActivity {

    LinearLayout mLoginLayout;
    TextView mAgreementTv;
    /**
     * True from sending the WeChat request until onResume has dealt with the return, so ordinary
     * resumes do nothing.
     */
    private boolean mIsAuthorization = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mLoginLayout = findViewById(R.id.login_layout);
        mAgreementTv = findViewById(R.id.agreement_tv);
        TextView phoneTv = findViewById(R.id.phone_tv);
        setOnClick(mLoginLayout, mAgreementTv, phoneTv);

        // 已登录过：直接进入主页
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getToken())) {
            // The listeners above are already wired; finish() only marks the activity, and
            // BaseActivity.onCreate still goes on to call loadData.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.login_layout:
                // Disabled before the attempt so a second tap cannot start another request; each
                // failure path and the login reply re-enable it.
                setBtnEnable(false);
                loginByWeixin();
                break;
            case R.id.agreement_tv:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.phone_tv:
                startActivity(new Intent(this, LoginPhoneActivity.class));
                break;
        }
    }

    private void loginByWeixin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (BaseApplication.api == null) {
            BaseApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            BaseApplication.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!BaseApplication.api.isWXAppInstalled()) {
            ToastUtil.showShort("您手机尚未安装微信，请安装后再登录");
            setBtnEnable(true);
            return;
        }
        showProgressDialog("请稍后");
        mIsAuthorization = true;
        // send oauth请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";  // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        // An answer left from an earlier request is dropped, so onResume sees only this one's.
        WXEntryActivity.resp = null;
        // The answer comes back through WXEntryActivity's static resp and code, which onResume
        // reads once the user returns here.
        BaseApplication.api.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsAuthorization) {
            // Signs in only when WeChat answered this request and the user agreed; back from
            // WeChat with a refusal or no answer at all, the wait ends.
            if (WXEntryActivity.resp != null && WXEntryActivity.resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only an auth response starts the login; for an OK response of another type the
                // flag stays set and the next resume checks again.
                if (WXEntryActivity.resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // Cleared first so a resume during the network calls does not start a second
                    // login.
                    mIsAuthorization = false;
                    weixinLoginNet();
                }
            } else {
                mIsAuthorization = false;
                hideProgressDialog();
                setBtnEnable(true);
            }
        }
    }

    private void setBtnEnable(boolean isEnable) {
        if (mLoginLayout != null) {
            mLoginLayout.setEnabled(isEnable);
        }
    }

    private void weixinLoginNet() {
        // Three WeChat calls run in sequence on the io scheduler. The code from WXEntryActivity is
        // traded for access and refresh tokens, the refresh token is traded for a fresh access
        // token and openid, and those fetch the profile. An error at any step skips the rest and
        // lands in the single error handler.
        Disposable disposable = RetrofitHelper
                .getWeixinLoginApi()
                .accessTokenUrl("YOUR_WECHAT_APP_ID",
                        "YOUR_WECHAT_APP_SECRET", WXEntryActivity.code,
                        "authorization_code")
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<AccessTokenBean, ObservableSource<RefreshTokenBean>>() {
                    @Override
                    public ObservableSource<RefreshTokenBean> apply(AccessTokenBean accessTokenBean) throws Exception {
                        return RetrofitHelper.getWeixinLoginApi().refreshTokenUrl("YOUR_WECHAT_APP_ID", accessTokenBean.refresh_token,
                                "refresh_token");
                    }
                })
                .flatMap(new Function<RefreshTokenBean, ObservableSource<WeixinInfoBean>>() {
                    @Override
                    public ObservableSource<WeixinInfoBean> apply(RefreshTokenBean refreshTokenBean) throws Exception {
                        // Uses the access token and openid from the refresh reply, not from the
                        // first exchange.
                        return RetrofitHelper.getWeixinLoginApi().getWeixinInfoByToken(refreshTokenBean.access_token, refreshTokenBean.openid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeixinInfoBean>() {
                    @Override
                    public void accept(WeixinInfoBean weixinInfoBean) throws Exception {
                        loginUserNet(weixinInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        setBtnEnable(true);
                        ToastUtil.showShort("请求失败");
                    }
                });
        addDisposable(disposable);
    }

    private void loginUserNet(WeixinInfoBean bean) {
        if (bean == null) {
            hideProgressDialog();
            setBtnEnable(true);
            ToastUtil.showShort("数据有误");
            return;
        }
        // Only these four profile fields are set; under Gson's defaults any PostBean field left
        // null is left out of the JSON.
        PostBean postBean = new PostBean();
        postBean.openId = bean.openid;
        postBean.unionId = bean.unionid;
        postBean.headImg = bean.headimgurl;
        postBean.nickName = bean.nickname;
        loginNet(this, postBean, mLoginLayout);
    }

    /**
     * 登录（微信登录和手机号登录共用）：请求结束后恢复按钮 btn，成功则进入主页，否则提示服务器的消息
     */
    static void loginNet(final BaseActivity activity, PostBean postBean, final View btn) {
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<UserBean> observable = RetrofitHelper.getBaseApi().loginNet(requestBody);
        // Runs through the given activity's requestNet, so the reply is dropped if that activity
        // is destroyed first; btn is whichever button started the login.
        activity.requestNet(observable, new OnCallLisetener<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                activity.hideProgressDialog();
                // The dialog is hidden and the button re-enabled before the code check, so both
                // happen whether or not the server accepted the login.
                btn.setEnabled(true);
                if (userBean != null) {
                    if ("1".equals(userBean.code)) {
                        loginSuccess(activity, userBean);
                    } else {
                        ToastUtil.showShort(TextUtils.isEmpty(userBean.msg) ? "登录失败" : userBean.msg);
                    }
                } else {
                    ToastUtil.showShort("数据有误");
                }
            }

            @Override
            public void onFailure() {
                activity.hideProgressDialog();
                btn.setEnabled(true);
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 登录成功（微信登录和手机号登录共用）：保存用户信息和token，关闭所有界面，进入主页
     */
    static void loginSuccess(Activity activity, UserBean userBean) {
        // The user bean goes to memory and UserInfoUtil, and the token to "sp_token", before any
        // screen closes, so MainActivity and the next launch see the new session.
        BaseApplication.getInstance().setUserBean(userBean);
        SPUtil.put(BaseApplication.getInstance(), "sp_token", userBean.token);
        Intent intent = new Intent(activity, MainActivity.class);
        // The alert text is passed to MainActivity as an extra only when it is present and
        // non-empty.
        if (userBean.alertMsgInfo != null && !TextUtils.isEmpty(userBean.alertMsgInfo.content)) {
            intent.putExtra(MainActivity.INTENT_ALERT_MSG, userBean.alertMsgInfo.content);
        }
        // The tracked activity stack, which holds this caller through BaseActivity.onCreate, is
        // cleared before MainActivity starts.
        ActivityStackUtil.removeAllActivities();
        activity.startActivity(intent);
    }
}
