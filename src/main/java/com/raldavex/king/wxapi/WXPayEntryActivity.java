/*
 * Receives WeChat payment results. initViews builds its own API instance and passes the launching
 * intent to it, and onNewIntent does the same for later intents. On success it updates the cached
 * user according to the application's mType, saves the user, shows a toast and posts an RxBus
 * event. Other codes only show a toast. The activity finishes after any response.
 */
package com.raldavex.king.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.raldavex.king.R;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in initViews; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weixin_pay;
    }

    @Override
    public void initViews(Bundle bundle) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 0 成功，-1 错误，-2 用户取消
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                // mType 1 sets isvip, and mType 2 adds mCoin to coin, so 50 coins plus 20 becomes
                // 70. Any other mType saves the user unchanged.
                if (BaseApplication.getInstance().mType == 1) {
                    userBean.isvip = 1;
                } else if (BaseApplication.getInstance().mType == 2) {
                    userBean.coin += BaseApplication.getInstance().mCoin;
                }
                BaseApplication.getInstance().setUserBean(userBean);
                ToastUtil.showShort("支付成功");
                // Posted after setUserBean, so subscribers on the default bus read the updated
                // user.
                RxBus.getDefault().post(new RxBusBean(2, false));
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtil.showShort("失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showShort("支付取消");
                break;
            default:
                ToastUtil.showShort("失败");
                break;

        }
        // Runs after every code, including the ones that only show a toast.
        finish();
    }
}
