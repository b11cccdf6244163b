// Stand-in for the WeChat app (test only): the IWXAPI that ShadowWXAPIFactory hands out. WeChat is
// "installed"; sendReq answers as WeChat would, by starting the app's own wxapi activity with the
// response in the intent; handleIntent turns that intent back into the response. One WeChat
// account is signed in on this phone: each sign-in answers a new code "<account>-<n>" for it, and
// the OAuth stand-in in ApiServer takes the WeChat identity from the account part.
package com.raldavex.king.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import java.util.concurrent.atomic.AtomicInteger;

public class WeChatStandIn implements IWXAPI {

    /** Intent extra holding the response's type (SendAuth 1, SendMessageToWX 2, Pay 5). */
    public static final String EXTRA_RESP_TYPE = "host_wechat_resp_type";

    /** The WeChat account signed in on this phone. */
    private static final String ACCOUNT = "1";
    private static final AtomicInteger sCodeCounter = new AtomicInteger();
    private static volatile boolean sPayPaid = false;
    private static volatile int sShareErrCode = BaseResp.ErrCode.ERR_OK;

    private final Context mContext;

    public WeChatStandIn(Context context, String appId) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /** Whether the user pays in WeChat (true) or cancels (false, the default). Tests reset it. */
    public static void setPayPaid(boolean paid) {
        sPayPaid = paid;
    }

    /** How WeChat answers a share: sent (ERR_OK, the default), cancelled by the user, failed, ... Tests reset it. */
    public static void setShareErrCode(int errCode) {
        sShareErrCode = errCode;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /**
     * This gives the SDK's own level, not the level of an installed WeChat app.
     */
    @Override
    public int getWXAppSupportAPI() {
        return Build.SDK_INT;
    }

    @Override
    public boolean openWXApp() {
        return false;
    }

    /**
     * This answers at once on this phone instead of handing the request to WeChat, and returns
     * false for anything but sign-in, share and pay.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            System.out.println("[WeChat stand-in] sendReq refused: " + (req == null ? "null" : req.getClass().getName() + " fails checkArgs"));
            return false;
        }
        BaseResp resp;
        String activity;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = ACCOUNT + "-" + sCodeCounter.incrementAndGet();
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
            activity = ".wxapi.WXEntryActivity";
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            share.errCode = sShareErrCode;
            resp = share;
            activity = ".wxapi.WXEntryActivity";
        } else if (req instanceof PayReq) {
            PayReq payReq = (PayReq) req;
            PayResp pay = new PayResp();
            pay.prepayId = payReq.prepayId;
            pay.extData = payReq.extData;
            if (sPayPaid) {
                // WeChat tells the merchant's server that the order is paid; an order that server
                // does not have open (unknown or already paid) fails as it would in WeChat.
                if (ApiServer.markPrepayPaid(payReq.prepayId)) {
                    pay.errCode = BaseResp.ErrCode.ERR_OK;
                } else {
                    pay.errCode = BaseResp.ErrCode.ERR_COMM;
                    pay.errStr = "order not payable";
                }
            } else {
                pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
            resp = pay;
            activity = ".wxapi.WXPayEntryActivity";
        } else {
            System.out.println("[WeChat stand-in] sendReq not handled: " + req.getClass().getName());
            return false;
        }
        resp.transaction = req.transaction;

        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + activity);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_RESP_TYPE, resp.getType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_RESP_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp(bundle);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp(bundle);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp(bundle);
                break;
            default:
                return false;
        }
        handler.onResp(resp);
        return true;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
