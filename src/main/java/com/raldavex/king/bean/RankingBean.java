/*
 * Holds a reply's code and message, the caller's myMoney and mySort, and a list of entries with
 * user id, nickname, head image and money.
 */
package com.raldavex.king.bean;

import java.util.List;

public class RankingBean {

    public String code;
    public String msg;
    public int myMoney;
    public int mySort;
    public List<ListBean> list;



    public static class ListBean {

        public String userId;
        public String nickName;
        public String headImg;
        public int money;
    }
}
