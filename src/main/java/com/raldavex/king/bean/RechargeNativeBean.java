/*
 * Pairs an int number with a money string and a selection flag that starts false.
 */
package com.raldavex.king.bean;

public class RechargeNativeBean {

    public int mNumber;
    public String mMoney;
    public boolean mIsSeleted = false;

    public RechargeNativeBean(int number, String money) {
        mNumber = number;
        mMoney = money;
    }
}
