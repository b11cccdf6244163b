/*
 * Gives the display width in pixels, read from the context's resources.
 */
package com.raldavex.king.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
