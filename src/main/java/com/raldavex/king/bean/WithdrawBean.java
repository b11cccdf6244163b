/*
 * Holds only a reply's code and message strings.
 */
package com.raldavex.king.bean;

public class WithdrawBean {


    public String code;
    public String msg;
}
