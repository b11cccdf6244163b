/*
 * Holds a user reply: code, message, identity and token strings, profile fields, int counters and
 * flags, an optional alert message and a list of setting pairs.
 */
package com.raldavex.king.bean;

import java.util.List;

public class UserBean {


    public String code;
    public String msg;
    public String userId;
    public String token;
    public String nickName;
    public String headImg;
    public String wxNickName;
    public int freeCount;
    public int reviveCard;
    public int coin;
    public int isvip;
    public int hasWx;
    public int hasMobile;
    public AlertMsgInfoBean alertMsgInfo;
    public int noReadCount;
    public int isVisited;
    public String visitCode;
    public String mobile;
    public int money;


    public List<SetTypeBean> setList;

    public static class AlertMsgInfoBean {

        public int mId;
        public String content;
    }

    public static class SetTypeBean {

        /**
         * Both setType and setValue default to 1 when an entry is created.
         */
        public int setType = 1;
        public int setValue = 1;

    }
}
