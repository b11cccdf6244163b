/*
 * Callbacks WXEntryActivity fires once per WeChat response: success, error or cancel.
 */
package com.raldavex.king.wxapi;

/**
 * 微信登录回调
 */
public interface CallbackListener {
    void onSuccess();

    void onError();

    void onCancel();
}
