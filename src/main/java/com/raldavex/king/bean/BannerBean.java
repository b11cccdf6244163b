/*
 * Holds a banner reply whose list carries one ListBean per banner, each with an id, image URL,
 * title, link and sort value.
 */
package com.raldavex.king.bean;

import java.util.List;

public class BannerBean {


    public String code;
    public String msg;
    public List<ListBean> list;


    public static class ListBean {


        public int bId;
        public String bImgUrl;
        public String bTitle;
        public String bUrl;
        public int bSort;
    }


}
