/*
 * Collects the values a request may send. Every number is a boxed Integer, so a field that is
 * never set stays null rather than 0, unlike the int fields in the reply classes.
 */
package com.raldavex.king.bean.post;

public class PostBean {
    public String userId;
    public Integer appVerNo;
    public Integer setType;
    public Integer setValue;
    public String channel;
    public Integer outMoney;
    public Integer psize;
    public Integer pno;
    public Integer type;
    public Integer pId;
    public Integer mId;
    public String captcha;
    public String mobile;
    public String unionId;
    public String headImg;
    public String nickName;
    public String content;
    public String url1;
    public String url2;
    public String url3;
    public String openId;
    public Integer dtcId;
    public String visitCode;
    public String token;
    public String userDevice;
}
