/*
 * Holds two shared DecimalFormat patterns for formatting doubles, one fixed at two decimals and
 * one at one; the class cannot be instantiated.
 */
package com.raldavex.king.utils;

import java.text.DecimalFormat;

/**
 * 说明: 格式化Double
 */
public class FormatUtil {

    /**
     * Zeros are padded, so 3.5 formats as "3.50".
     */
    private static DecimalFormat mFormatTwo = new DecimalFormat("0.00");
    private static DecimalFormat mFormatOne = new DecimalFormat("0.0");

    private FormatUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 格式化两位小数
     *
     * @return
     */
    public static DecimalFormat getFormatTwo() {
        return mFormatTwo;

    }

    /**
     * 格式化一位小数
     *
     * @return
     */
    public static DecimalFormat getFormatOne() {
        return mFormatOne;
    }
}
