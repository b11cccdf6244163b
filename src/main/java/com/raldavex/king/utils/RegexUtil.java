/*
 * Checks strings against fixed patterns.
 */
package com.raldavex.king.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

    /**
     * 手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    private RegexUtil() {
    }

    public static boolean isMobileExact(CharSequence input) {
        // Null gives false; Pattern.matches tests the whole input, so "13812345678" passes and
        // "12812345678" fails on its second digit.
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
