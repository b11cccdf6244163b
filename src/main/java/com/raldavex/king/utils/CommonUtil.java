/*
 * Turns image paths from the server into URLs that can be loaded.
 */
package com.raldavex.king.utils;

import android.text.TextUtils;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;

/**
 * 通用工具
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * 图片地址: 完整地址(http/https)原样返回; 服务器返回的相对路径补全为 api_host 下的地址; 空为 "".
     * 可重复调用(补全后的地址不再变化).
     */
    public static String repaceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The host is read from the api_host string resource each call.
        String host = BaseApplication.getInstance().getString(R.string.api_host);
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        // For "/img/a.png" the leading slash is dropped and "img/a.png" is appended to the
        // api_host string exactly as written.
        return host + url;
    }
}
