/*
 * Holds a submission: a userId, three int ids and a list of per-item entries with tId, isRight and
 * a long asTime.
 */
package com.raldavex.king.bean.post;

import java.util.ArrayList;
import java.util.List;

public class PostSubmitBean {

    public String userId;
    public int dtId;
    public int dtcId;
    public int lcId;
    /**
     * Starts as an empty ArrayList, so entries can be added without a null check.
     */
    public List<ListBean> list = new ArrayList<>();

    public static class ListBean {

        public int tId;
        public int isRight;
        public long asTime;
    }
}
