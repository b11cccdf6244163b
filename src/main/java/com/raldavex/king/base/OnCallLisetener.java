/*
 * Callback pair for BaseActivity.requestNet: onSuccess gets the parsed reply on the main thread,
 * and onFailure gets no error detail.
 */
package com.raldavex.king.base;

/**
 * 网络请求回调
 */
public interface OnCallLisetener<T> {

    void onSuccess(T value);

    void onFailure();
}
