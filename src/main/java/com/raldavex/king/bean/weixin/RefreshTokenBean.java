/*
 * Holds the same token fields as AccessTokenBean without unionid, plus errcode and errmsg.
 */
package com.raldavex.king.bean.weixin;

public class RefreshTokenBean {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public int errcode;
    public String errmsg;
}
