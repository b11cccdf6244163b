/*
 * Copies a UserBean's fields to and from SharedPreferences-style storage through SPUtil, using the
 * string constants below as keys. setUserInfo writes each field under its key. getUserInfo builds
 * a fresh UserBean from the same keys, using empty strings and zeros when nothing is stored. Of
 * setList, only the first entry is kept, as two flat values, and reading back always yields a list
 * with exactly one entry.
 */
package com.raldavex.king.utils;

import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UserBean;

import java.util.ArrayList;

/**
 * Each key's value equals its constant's name, so a field is stored under a key spelled like the
 * matching UserBean field.
 */
public class UserInfoUtil {
    /**
     * 用户的ID
     */
    public static final String userId = "userId";

    /**
     * String field; it is read back with "" as the default.
     */
    public static final String token = "token";

    /**
     * 用户的姓名 微信备份
     */
    public static final String nickName = "nickName";

    /**
     * String field stored next to nickName; its default on read is "".
     */
    public static final String wxNickName = "wxNickName";

    /**
     * 手机号
     */
    public static final String mobile = "mobile";

    /**
     * 头像地址
     */
    public static final String headImg = "headImg";

    /**
     * String field; "" when never saved.
     */
    public static final String visitCode = "visitCode";

    /**
     * vip等级
     */
    public static final String isvip = "isvip";

    /**
     * RMB
     */
    public static final String money = "money";

    /**
     * 金豆
     */
    public static final String coin = "coin";

    /**
     * 复活卡
     */
    public static final String reviveCard = "reviveCard";

    /**
     * 免费次数
     */
    public static final String freeCount = "freeCount";

    /**
     * 游客是否
     */
    public static final String isVisited = "isVisited";

    /**
     * Int field; it reads as 0 when never saved.
     */
    public static final String hasWx = "hasWx";

    /**
     * Int field; it reads as 0 when never saved.
     */
    public static final String hasMobile = "hasMobile";

    /**
     * Int field; it reads as 0 when never saved.
     */
    public static final String noReadCount = "noReadCount";

    /**
     * setType and setValue hold the first entry of setList as two flat ints; both read back as 1
     * when never saved.
     */
    public static final String setType = "setType";
    public static final String setValue = "setValue";

    /**
     * 保存用户数据
     */
    public static void setUserInfo(UserBean userBean) {
        // Every write uses the application context, so the values do not depend on any screen's
        // lifetime.
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.userId, userBean.userId);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.nickName, userBean.nickName);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.wxNickName, userBean.wxNickName);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.mobile, userBean.mobile);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.headImg, userBean.headImg);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.visitCode, userBean.visitCode);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.isvip, userBean.isvip);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.money, userBean.money);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.coin, userBean.coin);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.reviveCard, userBean.reviveCard);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.freeCount, userBean.freeCount);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.isVisited, userBean.isVisited);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.token, userBean.token);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.hasWx, userBean.hasWx);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.hasMobile, userBean.hasMobile);
        SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.noReadCount, userBean.noReadCount);
        // When setList is null or empty, nothing is written for it and the earlier setType and
        // setValue stay stored. A later read then returns those values, or 1 and 1 if they were
        // never saved.
        if (userBean.setList != null && userBean.setList.size() > 0) {
            // Only entry 0 is persisted; any further entries of setList are dropped.
            UserBean.SetTypeBean setTypeBean = userBean.setList.get(0);
            SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.setType, setTypeBean.setType);
            SPUtil.put(BaseApplication.getInstance(), UserInfoUtil.setValue, setTypeBean.setValue);
        }
    }

    /**
     * 获取用户数据
     */
    public static UserBean getUserInfo() {
        UserBean userBean = new UserBean();
        // Each cast relies on the key having been saved with the same type as its default: String
        // for the "" defaults, int for the 0 defaults.
        userBean.userId = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.userId, "");
        userBean.nickName = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.nickName, "");
        userBean.wxNickName = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.wxNickName, "");
        userBean.mobile = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.mobile, "");
        userBean.headImg = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.headImg, "");
        userBean.visitCode = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.visitCode, "");
        // The int fields fall back to 0 when the key is absent, for example right after storage is
        // cleared.
        userBean.isvip = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.isvip, 0);
        userBean.money = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.money, 0);
        userBean.coin = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.coin, 0);
        userBean.reviveCard = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.reviveCard, 0);
        userBean.freeCount = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.freeCount, 0);
        userBean.isVisited = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.isVisited, 0);
        userBean.token = (String) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.token, "");
        userBean.hasWx = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.hasWx, 0);
        userBean.hasMobile = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.hasMobile, 0);
        userBean.noReadCount = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.noReadCount, 0);
        // The list is always rebuilt with one entry, so callers can read get(0) without a size
        // check.
        userBean.setList = new ArrayList<>();
        UserBean.SetTypeBean setTypeBean = new UserBean.SetTypeBean();
        // The defaults of 1 apply when no non-empty setList was ever passed to setUserInfo.
        setTypeBean.setType = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.setType, 1);
        setTypeBean.setValue = (int) SPUtil.get(BaseApplication.getInstance(), UserInfoUtil.setValue, 1);
        userBean.setList.add(setTypeBean);
        return userBean;
    }
}
