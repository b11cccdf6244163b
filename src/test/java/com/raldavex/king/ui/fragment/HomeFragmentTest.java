package com.raldavex.king.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.host.WeChatStandIn;
import com.raldavex.king.ui.activity.MainActivity;
import com.raldavex.king.ui.activity.WebBannerActivity;
import com.raldavex.king.ui.activity.WebCommonActivity;
import com.raldavex.king.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends HostTestBase {

    private ActivityController<MainActivity> main;
    private View home;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private void openHome() throws Exception {
        signIn(server.addUser("小王"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = tabView(main.get(), HomeFragment.class);
        await(() -> !"0".contentEquals(text(R.id.bonus_num_tv)));
    }

    private CharSequence text(int id) {
        return ((TextView) home.findViewById(id)).getText();
    }

    /** A finger dragging the card list down from its top and letting go: a pull to refresh. */
    private void pull() {
        View layout = home.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1200; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    private void pullUntil(String state) throws Exception {
        pull();
        assertTrue(((SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
        await(() -> state.contentEquals(text(R.id.answer_tv))
                && !((SmartRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void quizCardShowsBonusTimeAndTheStateOfTheStartTime() throws Exception {
        openHome();
        // starts in 2 minutes: open; 5000000 cents = 50000 yuan -> "5" 万
        await(() -> "进入答题".contentEquals(text(R.id.answer_tv)));
        assertTrue(home.findViewById(R.id.answer_tv).isEnabled());
        assertEquals("5", text(R.id.bonus_num_tv).toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bonus_unit_tv).getVisibility());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date start = new Date(server.freeMatch().startTime);
        boolean today = day.format(start).equals(day.format(new Date(server.now())));
        assertEquals(today ? "今天" : day.format(start), text(R.id.date_tv).toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(start), text(R.id.time_tv).toString());

        // pull to refresh fetches the quiz again: 8000 yuan shows without the unit
        server.freeMatch().AllMoney = 800000;
        server.setClockOffset(-6 * 60000);
        pullUntil("即将开始");
        assertFalse(home.findViewById(R.id.answer_tv).isEnabled());
        assertEquals("8000", text(R.id.bonus_num_tv).toString());
        assertEquals(View.GONE, home.findViewById(R.id.bonus_unit_tv).getVisibility());

        server.setClockOffset(3 * 60000);
        pullUntil("答题进行中");
        assertFalse(home.findViewById(R.id.answer_tv).isEnabled());
        server.setClockOffset(40 * 60000);
        pullUntil("已结束");
        assertFalse(home.findViewById(R.id.answer_tv).isEnabled());
    }

    @Test
    public void bannerShowsTheServersImagesAndLinksOpenWebPages() throws Exception {
        openHome();
        Banner banner = home.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        String[] urls = {"http://www.partner-one.example/activity.html", "http://www.partner-two.example/welfare.html",
                "http://www.app-host.example/mam/app/gonglue.html"};
        String[] titles = {"合作活动", "伙伴福利", "答题攻略"};
        Class<?>[] screens = {WebBannerActivity.class, WebBannerActivity.class, WebCommonActivity.class};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView page = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    page = (ImageView) pager.getChildAt(c);
                }
            }
            final ImageView shown = page;
            await(() -> shown.getDrawable() != null);
            click(shown);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("intent_web_url"));
            assertEquals(titles[i], next.getStringExtra("intent_web_title"));
        }

        // the title bar's rule link
        click(home.findViewById(R.id.right_tv));
        Intent rule = shadowOf(app).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://www.app-host.example/mam/app/huodong-gz.html", rule.getStringExtra("intent_web_url"));
        assertEquals("规则", rule.getStringExtra("intent_web_title"));
    }

    @Test
    public void inviteShareGivesOneMoreFreeChanceAndCancelGivesNone() throws Exception {
        openHome();
        ApiServer.User u = server.user(BaseApplication.getInstance().getUserId_2());
        shareFromHome(home, R.id.wechat_iv);
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, u.freeCount);
        assertEquals(2, BaseApplication.getInstance().getUserBean().freeCount);

        WeChatStandIn.setShareErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
        shareFromHome(home, R.id.friends_iv);
        await(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, u.freeCount);
        assertEquals(2, BaseApplication.getInstance().getUserBean().freeCount);

        // a share WeChat could not send is a failure too, and its answer screen closes
        WeChatStandIn.setShareErrCode(BaseResp.ErrCode.ERR_SENT_FAILED);
        WXEntryActivity answer = shareFromHome(home, R.id.wechat_iv);
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(answer.isFinishing());
        assertEquals(2, u.freeCount);
    }

    @Test
    public void aRefusedPullShowsWhyAndEndsTheRefresh() throws Exception {
        openHome();
        server.refuseNext("quiz/free", "系统繁忙");
        pull();
        SmartRefreshLayout layout = home.findViewById(R.id.refresh_layout);
        assertTrue(layout.isRefreshing());
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void theHomeAndVipPollsStopWhenTheMainPageCloses() throws Exception {
        openHome();
        HomeFragment homeTab = null;
        VipFragment vipTab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            homeTab = f instanceof HomeFragment ? (HomeFragment) f : homeTab;
            vipTab = f instanceof VipFragment ? (VipFragment) f : vipTab;
        }
        Handler handler = BaseApplication.getInstance().mHandler;
        assertTrue(handler.hasCallbacks(homeTab.mHomeRunnable));
        assertTrue(handler.hasCallbacks(vipTab.mVipRunnable));
        main.pause().stop().destroy();
        main = null;
        assertFalse(handler.hasCallbacks(homeTab.mHomeRunnable));
        assertFalse(handler.hasCallbacks(vipTab.mVipRunnable));
    }
}
