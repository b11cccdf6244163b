/*
 * Holds access and refresh tokens, expires_in, openid, scope and unionid, plus errcode and errmsg
 * fields.
 */
package com.raldavex.king.bean.weixin;

public class AccessTokenBean {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    public int errcode;
    public String errmsg;
}
