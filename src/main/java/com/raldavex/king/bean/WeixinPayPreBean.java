/*
 * Holds a reply's code and message, plus appid, partnerid, prepayid, noncestr, timestamp, ipackage
 * and sign strings.
 */
package com.raldavex.king.bean;

public class WeixinPayPreBean {


    public String code;
    public String msg;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String ipackage;
    public String sign;
}
