/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.raldavex.king.utils;

import android.widget.Toast;

import com.raldavex.king.base.BaseApplication;

/**
 * Toast 提示
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
