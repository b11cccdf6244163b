/*
 * Shows the account's phone and WeChat binding state and binds WeChat to the signed-in user. A tap
 * on the WeChat row sends a WeChat authorization request. When the activity resumes, onResume
 * reads the answer left in WXEntryActivity's static fields; on success weixinLoginNet exchanges
 * the code for tokens and profile data, which loginUserNet posts to the backend. The cached
 * UserBean in BaseApplication is the shared state: updateBindInfo renders from it on every resume,
 * and both this screen and BindPhoneActivity write to it after a successful bind, so returning
 * from the phone screen shows the new number.
 */
package com.raldavex.king.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.WechatBindBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.weixin.AccessTokenBean;
import com.raldavex.king.bean.weixin.RefreshTokenBean;
import com.raldavex.king.bean.weixin.WeixinInfoBean;
import com.raldavex.king.utils.DoubleClickUtil;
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

public class BindActivity extends BaseActivity {

    TextView mPhoneTv;
    TextView mPhoneStatusTv;
    TextView mWechatTv;
    TextView mWechatStatusTv;
    TextView mWechatBindTv;
    RelativeLayout mWechatBindLayout;
    /**
     * True from the moment an authorization request is sent until onResume handles the outcome, so
     * resumes unrelated to WeChat skip the authorization check.
     */
    private boolean mIsAuthorization = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mPhoneStatusTv = (TextView) findViewById(R.id.phone_status_tv);
        mWechatTv = (TextView) findViewById(R.id.wechat_tv);
        mWechatStatusTv = (TextView) findViewById(R.id.wechat_status_tv);
        mWechatBindTv = (TextView) findViewById(R.id.wechat_bind_tv);
        mWechatBindLayout = (RelativeLayout) findViewById(R.id.wechat_bind_layout);
        RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        titleTv.setText("账号绑定");
        setOnClick(leftIv, phoneLayout, mWechatBindLayout);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when DoubleClickUtil.isFastClick() returns true; otherwise the
        // tap is dropped.
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.phone_layout:
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
            case R.id.wechat_bind_layout:
                // Binding starts only while the cached user has hasWx == 0; once bound, tapping
                // the row does nothing.
                if (BaseApplication.getInstance().getUserBean().hasWx == 0) {
                    loginByWeixin();
                }
                break;
        }
    }

    private void loginByWeixin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (BaseApplication.api == null) {
            // The WeChat API handle lives in a static field of BaseApplication, so it is created
            // and registered once and reused by later taps and screens.
            BaseApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            BaseApplication.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Without the WeChat app no authorization can run, so the flow stops here with a toast and
        // the row stays enabled.
        if (!BaseApplication.api.isWXAppInstalled()) {
            ToastUtil.showShort("您手机尚未安装微信，请安装后再登录");
            setBtnEnable(true);
            return;
        }
        showProgressDialog("请稍后");
        // Set before sendReq so that the onResume following the return from WeChat knows to
        // inspect the answer.
        mIsAuthorization = true;
        // send oauth请求
        final SendAuth.Req req = new SendAuth.Req();
        // Requests profile access, which the later getWeixinInfoByToken call relies on for
        // nickname and avatar.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";  // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        // An answer left from an earlier request is dropped, so onResume sees only this one's.
        WXEntryActivity.resp = null;
        BaseApplication.api.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsAuthorization) {
            // Signs in only when WeChat answered this request and the user agreed; back from
            // WeChat with a refusal or no answer at all, the wait ends.
            if (WXEntryActivity.resp != null && WXEntryActivity.resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only the answer to a SendAuth request leads on to the token exchange.
                if (WXEntryActivity.resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // Cleared before the network chain starts, so a later resume while the
                    // requests run does not start it a second time.
                    mIsAuthorization = false;
                    weixinLoginNet();
                }
            } else {
                mIsAuthorization = false;
                hideProgressDialog();
                setBtnEnable(true);
            }
        }
        // Runs on every resume, including the first display and the return from BindPhoneActivity,
        // so the rows reflect the cached UserBean.
        updateBindInfo();
    }

    private void setBtnEnable(boolean isEnable) {
        if (mWechatBindLayout != null) {
            mWechatBindLayout.setEnabled(isEnable);
        }
    }

    /**
     * Chains three WeChat web API calls on the io scheduler, each fed by the previous result: the
     * authorization code from WXEntryActivity.code is exchanged for an access token, its
     * refresh_token then yields a fresh access token and openid, and those two fetch the user's
     * profile. A failure anywhere in the chain lands in the single error consumer below, which
     * clears the dialog and re-enables the row.
     */
    private void weixinLoginNet() {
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
        // The subscription is registered with BaseActivity through addDisposable rather than kept
        // in this class.
        addDisposable(disposable);
    }

    /**
     * Posts the WeChat identity (openid, unionid, avatar URL, nickname) together with the current
     * user id and login token to updateWxIdsNet.
     */
    private void loginUserNet(final WeixinInfoBean bean) {
        // A null profile ends the flow with a toast.
        if (bean == null) {
            hideProgressDialog();
            ToastUtil.showShort("数据有误");
            return;
        }
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.openId = bean.openid;
        postBean.unionId = bean.unionid;
        postBean.headImg = bean.headimgurl;
        postBean.nickName = bean.nickname;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<WechatBindBean> observable = RetrofitHelper.getBaseApi()
                .updateWxIdsNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<WechatBindBean>() {
            @Override
            public void onSuccess(WechatBindBean value) {
                hideProgressDialog();
                if (value != null) {
                    // Backend code "1" means the bind succeeded: the cached user is marked hasWx =
                    // 1 with the WeChat nickname, saved back, and the rows are redrawn so the
                    // WeChat row shows that nickname.
                    if ("1".equals(value.code)) {
                        hideProgressDialog();
                        ToastUtil.showShort("绑定成功");
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        userBean.wxNickName = bean.nickname;
                        userBean.hasWx = 1;
                        BaseApplication.getInstance().setUserBean(userBean);
                        updateBindInfo();
                    } else {
                        // Any other code passes the server message to showLoginExpires from
                        // BaseActivity.
                        showLoginExpires(value.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                setBtnEnable(true);
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * Fills both rows from the cached UserBean. An empty mobile shows the plain label and the bind
     * prompt, otherwise the number appears in brackets with a change prompt. hasWx == 0 shows the
     * status text; any other value shows the bound text and the nickname in brackets.
     */
    private void updateBindInfo() {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (TextUtils.isEmpty(userBean.mobile)) {
            mPhoneTv.setText("手机号");
            mPhoneStatusTv.setText("绑定手机号");
        } else {
            mPhoneTv.setText("手机号（" + userBean.mobile + "）");
            mPhoneStatusTv.setText("更换");
        }

        if (userBean.hasWx == 0) {
            mWechatStatusTv.setVisibility(View.VISIBLE);
            mWechatBindTv.setVisibility(View.GONE);
            mWechatTv.setText("微信");
        } else {
            mWechatStatusTv.setVisibility(View.GONE);
            mWechatBindTv.setVisibility(View.VISIBLE);
            mWechatTv.setText("微信（" + userBean.wxNickName + "）");
        }
    }
}
