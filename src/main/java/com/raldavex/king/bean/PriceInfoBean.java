/*
 * Holds a reply's code and message, plus a list of price entries, each with an id, name, amount,
 * price and type.
 */
package com.raldavex.king.bean;

import java.util.List;

public class PriceInfoBean {


    public String code;
    public String msg;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * Defaults to false on every new entry.
         */
        public boolean mIsSeleted = false;//是否被选择


        public int pId;
        public String name;
        public int amount;
        public int price;
        public int type;
    }
}
