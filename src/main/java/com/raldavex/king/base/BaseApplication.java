/*
 * Holds process-wide state: the Application instance reached through getInstance, a main-thread
 * Handler, the WeChat API handle registered at start, and loose fields that screens read and write
 * directly. The user bean is cached in memory and loaded from UserInfoUtil on first use. The token
 * is read from SharedPreferences under "sp_token" on each call, with "" meaning no session. The
 * price info lives only in memory.
 */
package com.raldavex.king.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.UserInfoUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {

    /**
     * 服务器返回的登录过期提示, showLoginExpires 据此回到登录页
     */
    public static final String LOGIN_EXPIRES = "登录已过期，请重新登录";

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    public static BaseApplication mInstance;
    /**
     * 微信
     */
    public static IWXAPI api;

    public Handler mHandler;
    /**
     * 主页是否在前台
     */
    public boolean mIsMainPage;
    /**
     * 分享下载地址
     */
    public String mDownUrl;
    /**
     * 可提现金额
     */
    public String canOutMoney;
    /**
     * 支付类型:1 vip,2 王者币
     */
    public int mType;
    /**
     * 购买的王者币数量
     */
    public int mCoin;
    /**
     * 本场是否已复活
     */
    public boolean mIsReLive;

    private UserBean mUserBean;
    private PriceInfoBean mPriceInfoBean;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * 用户信息
     */
    public UserBean getUserBean() {
        if (mUserBean == null) {
            // Loaded only once; later changes must go through setUserBean so memory and storage
            // agree.
            mUserBean = UserInfoUtil.getUserInfo();
        }
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
        UserInfoUtil.setUserInfo(userBean);
    }

    public String getToken() {
        return (String) SPUtil.get(this, "sp_token", "");
    }

    public String getUserId_2() {
        return getUserBean().userId;
    }

    public PriceInfoBean getPriceInfoBean() {
        return mPriceInfoBean;
    }

    public void setPriceInfoBean(PriceInfoBean priceInfoBean) {
        mPriceInfoBean = priceInfoBean;
    }
}
