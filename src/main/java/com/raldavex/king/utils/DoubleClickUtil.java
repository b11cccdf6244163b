/*
 * Throttles clicks across the whole app with one shared timestamp.
 */
package com.raldavex.king.utils;

import android.os.SystemClock;

import com.raldavex.king.base.BaseApplication;

/**
 * 防止重复点击
 */
public class DoubleClickUtil {

    private static final long MIN_DELAY_TIME = 500;
    private static long mLastClickTime;
    /**
     * 上次点击所属的应用实例: 新的应用实例(如 Robolectric 的每个测试)从头计时
     */
    private static BaseApplication mLastApp;

    private DoubleClickUtil() {
    }

    /**
     * @return true 可以响应本次点击(距上次响应的点击已有 500ms), false 点击过快
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // Accepted clicks at 1000 ms and 1500 ms pass, one at 1300 ms fails; a rejected click does
        // not move mLastClickTime.
        if (mLastApp != BaseApplication.getInstance() || time - mLastClickTime >= MIN_DELAY_TIME) {
            mLastApp = BaseApplication.getInstance();
            mLastClickTime = time;
            return true;
        }
        return false;
    }
}
