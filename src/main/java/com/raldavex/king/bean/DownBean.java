/*
 * Holds a reply's code and message, plus an appUrl string, with no other logic.
 */
package com.raldavex.king.bean;

public class DownBean {

    public String code;
    public String msg;
    public String appUrl;
}
