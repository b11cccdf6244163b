/*
 * Holds a reply's code and message, plus an int freeCount.
 */
package com.raldavex.king.bean;

public class InviteFreeBean {

    public String code;
    public String msg;
    public int freeCount;
}
