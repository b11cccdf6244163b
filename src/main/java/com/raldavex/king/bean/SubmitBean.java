/*
 * Holds a reply's code and message, plus three ints: isPassGame, getMoney and beatMemCount.
 */
package com.raldavex.king.bean;

public class SubmitBean {

    public String code;
    public String msg;
    public int isPassGame;
    public int getMoney;
    public int beatMemCount;

}
