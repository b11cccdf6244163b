/*
 * Holds a reply's message and code, plus a canOutMoney amount kept as a string.
 */
package com.raldavex.king.bean;

public class CanOutMoneyBean {
    public String msg;
    public String code;
    public String canOutMoney;
}
