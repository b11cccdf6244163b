/*
 * Receives WeChat SDK responses: onCreate and onNewIntent hand the intent to the application's
 * shared API, which calls back onReq or onResp. An auth response is also stored, with its code, in
 * public static fields for other code to read. Every response is then mapped by errCode onto the
 * static listener, and the activity finishes with a slide animation. The listener is cleared after
 * each response, so it must be set through setCallbackListener before every request.
 */
package com.raldavex.king.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信登录结果
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * These hold the latest auth response and its code. Being static, they outlive this activity
     * and are overwritten by the next auth response.
     */
    public static BaseResp resp = null;
    public static String code;
    public static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Static because it is set before WeChat starts this activity, so no instance exists yet to
     * hold it.
     */
    private static CallbackListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isHandled = BaseApplication.api.handleIntent(getIntent(), this);
        // The intent did not come from WeChat, so no response will arrive and the screen closes.
        if (!isHandled) {
            LogUtil.d(TAG, "onCreate: " + isHandled);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity instance is
        // reused.
        setIntent(intent);
        BaseApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(TAG, "onReq: ");
        // Requests started from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses carry a code. Other response types skip the stored fields and go
        // straight to onBack.
        if (baseResp instanceof SendAuth.Resp) {
            resp = baseResp;
            code = ((SendAuth.Resp) baseResp).code;
            onBack(baseResp);
        } else {
            onBack(baseResp);
        }
    }

    /**
     * 返回处理结果
     *
     * @param baseResp
     */
    private void onBack(BaseResp baseResp) {
        // For example, errCode ERR_USER_CANCEL calls onCancel and then finishes. ERR_AUTH_DENIED
        // and any unlisted code both call onError.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtil.d(TAG, "onResp: 发送请求被拒绝");
                if (mListener != null) {
                    mListener.onError();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtil.d(TAG, "onResp: 用户取消");
                if (mListener != null) {
                    mListener.onCancel();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtil.d(TAG, "onResp: 成功");
                if (mListener != null) {
                    mListener.onSuccess();
                }
                finish();
                break;
            default:
                // Any other error (sending failed, unsupported, ...) ends as a failure too.
                LogUtil.d(TAG, "onResp: 错误 " + baseResp.errCode);
                if (mListener != null) {
                    mListener.onError();
                }
                finish();
                break;
        }
        // A share's listener answers only the share it was set for, not a later sign-in or bind.
        mListener = null;
    }

    @Override
    public void finish() {
        super.finish();
        // This is set after super.finish, so closing this screen uses the slide animations instead
        // of the default ones.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 回调
     *
     * @param callbackListener
     */
    public static void setCallbackListener(CallbackListener callbackListener) {
        // This replaces any earlier listener. Null is accepted, because onBack checks for it
        // before each call.
        mListener = callbackListener;
    }
}
