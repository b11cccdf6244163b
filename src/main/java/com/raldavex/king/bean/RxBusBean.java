package com.raldavex.king.bean;

/**
 * RxBus 事件: id 区分事件, obj 携带数据
 */
public class RxBusBean {

    /**
     * Every subscriber receives every RxBusBean and must filter on id itself.
     */
    public int id;
    public Object obj;

    public RxBusBean(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }
}
