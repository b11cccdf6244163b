/*
 * Holds a reply's code and message, plus a list of strings.
 */
package com.raldavex.king.bean;

import java.util.List;

public class FeedbackBean {

    public String code;
    public String msg;
    public List<String> list;

}
