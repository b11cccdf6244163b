/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.raldavex.king.bean;

public class BaseBean {
}
