/*
 * Formats millisecond timestamps as text.
 */
package com.raldavex.king.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 毫秒时间戳转为 pattern 格式的时间字符串
     */
    public static String millis2String(long millis, String pattern) {
        // Builds a new formatter on each call, so callers on different threads never share one;
        // the pattern uses the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
