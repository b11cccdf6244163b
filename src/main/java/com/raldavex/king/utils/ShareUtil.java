/*
 * Shares a web link to WeChat as a card carrying the app icon, the app name and a fixed
 * description. It registers the caller's listener with WXEntryActivity before sending, so the
 * SDK's response can reach that listener.
 */
package com.raldavex.king.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.wxapi.CallbackListener;
import com.raldavex.king.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享
 */
public class ShareUtil {

    private ShareUtil() {
    }

    /**
     * 分享下载地址到微信(卡片: 应用图标 + 标题 + 描述), 结果经 WXEntryActivity 回调 listener
     *
     * @param type 0 微信好友, 1 朋友圈
     * @param url  下载地址
     */
    public static void shareImageCallBack(Activity activity, int type, String url, CallbackListener listener) {
        // Without WeChat installed it toasts and returns before registering the listener, so
        // nothing is called back for this attempt.
        if (!BaseApplication.api.isWXAppInstalled()) {
            ToastUtil.showShort("您手机尚未安装微信，请安装后再分享");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = activity.getString(R.string.app_name);
        msg.description = "答题赢奖金，快来和我一起挑战吧！";
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        // The thumbnail is always scaled to 100 x 100 pixels, whatever the icon's own size.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-stamped transaction string tells one request apart from another when the
        // response comes back.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline; any other value, not just 0, sends to a chat session.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // Registering before sendReq means the listener is already in place when the response
        // arrives.
        WXEntryActivity.setCallbackListener(listener);
        BaseApplication.api.sendReq(req);
    }
}
