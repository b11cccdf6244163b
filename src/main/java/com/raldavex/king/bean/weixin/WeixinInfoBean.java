/*
 * Holds a user profile: openid, nickname, sex, location strings, headimgurl, a privilege list and
 * unionid, plus errcode and errmsg.
 */
package com.raldavex.king.bean.weixin;

import java.util.List;

public class WeixinInfoBean {

    public String openid;
    public String nickname;
    public int sex;//微信定义0-未知 1-男 2-女
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;
    public int errcode;
    public String errmsg;
}
