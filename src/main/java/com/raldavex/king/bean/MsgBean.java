/*
 * Holds a reply's code and message, plus a list of entries, each with an id, content and a msgTime
 * string.
 */
package com.raldavex.king.bean;

import java.util.List;

public class MsgBean {


    public String code;
    public String msg;
    public List<ListBean> list;

    public static class ListBean {


        public int mId;
        public String content;
        public String msgTime;
    }
}
