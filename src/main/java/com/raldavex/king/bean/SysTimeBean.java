/*
 * Holds a single long sysTime value and nothing else.
 */
package com.raldavex.king.bean;

public class SysTimeBean {
    public long sysTime;
}
