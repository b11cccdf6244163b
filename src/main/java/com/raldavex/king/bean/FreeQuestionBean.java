/*
 * Holds a reply with a code, message and dtcId, plus a two-level list in which each ListBeanX
 * group has ids, an lcName and its own ListBean items.
 */
package com.raldavex.king.bean;

import java.util.List;

public class FreeQuestionBean {

    public String code;
    public String msg;
    public int dtcId;
    public List<ListBeanX> list;


    public static class ListBeanX {

        public int dtId;
        public int lcId;
        public String lcName;
        public List<ListBean> list;
    }

    public static class ListBean {

        public int tId;
        public String content;
        public String rightAnswer;
        public String selects;
    }
}
