/*
 * Holds a reply's code and message, plus nickName and headImg strings.
 */
package com.raldavex.king.bean;

public class WechatBindBean {

    public String code;
    public String msg;
    public String nickName;
    public String headImg;

}
