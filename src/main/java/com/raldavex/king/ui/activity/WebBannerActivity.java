package com.raldavex.king.ui.activity;

/**
 * @Description : 合作方轮播图网页
 * <p>
 * HomeFragment opens banner links on the partner hosts here, with the same extras
 * ("intent_web_title", "intent_web_url") as WebCommonActivity; nothing else differs.
 */
public class WebBannerActivity extends WebCommonActivity {
}
