/*
 * Holds only a reply's code and message strings.
 */
package com.raldavex.king.bean;

public class MemberBean {

    public String code;
    public String msg;
}
