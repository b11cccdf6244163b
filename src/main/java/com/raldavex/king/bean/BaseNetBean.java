/*
 * Holds just the code and message strings that a reply carries.
 */
package com.raldavex.king.bean;

public class BaseNetBean {


    public String code;
    public String msg;
}
