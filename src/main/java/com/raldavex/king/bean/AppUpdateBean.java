/*
 * Holds an update reply: result code, message, download URL, int version number and text.
 */
package com.raldavex.king.bean;

public class AppUpdateBean {


    public String code;
    public String msg;
    public String appUrl;
    public int appVerNo;
    public String appText;


}
