/*
 * Holds a reply's code and message, plus int dtcId and memberCount values.
 */
package com.raldavex.king.bean;

public class MemberCountBean {


    public String code;
    public String msg;
    public int dtcId;
    public int memberCount;
}
