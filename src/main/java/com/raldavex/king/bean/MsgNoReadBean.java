/*
 * Holds a reply's code and message, plus an int noReadCount.
 */
package com.raldavex.king.bean;

public class MsgNoReadBean {

    public String code;
    public String msg;
    public int noReadCount;
}
