package com.raldavex.king.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.host.WeChatStandIn;
import com.raldavex.king.ui.activity.AnswerVipActivity;
import com.raldavex.king.ui.activity.MainActivity;
import com.raldavex.king.ui.dialog.ProgressXQ;
import com.raldavex.king.ui.dialog.RechargeVipDialog;
import com.raldavex.king.ui.dialog.UnVipDialog;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipFragmentTest extends HostTestBase {

    private ActivityController<MainActivity> mMain;
    private View mVip;

    @Test
    public void vipTabShowsMatchesRefreshesPollsAndFollowsEvent6() throws Exception {
        ApiServer.User u = server.addUser("小明");
        u.reviveCard = 2;
        signIn(u);
        final LinearLayout list = openVipTab();
        View first = list.getChildAt(0);
        ApiServer.Match m1 = server.vipMatches().get(0);
        assertEquals("复活卡 2", text(mVip.findViewById(R.id.relive_tv)));
        assertEquals("0人", text(first.findViewById(R.id.number_tv)));
        assertEquals("王者专场·青铜", text(first.findViewById(R.id.name_tv)));
        assertEquals("100人瓜分", text(first.findViewById(R.id.number_hint_tv)));
        assertEquals("1000", text(first.findViewById(R.id.bonus_tv)));
        assertEquals("消耗10个王者币", text(first.findViewById(R.id.consume_tv)));
        assertTrue(text(first.findViewById(R.id.status_tv)).endsWith(format("HH:mm", m1.startTime)));
        assertEquals(View.VISIBLE, enter(list, 0).getVisibility());      // starts in 3 minutes
        assertEquals(View.GONE, enter(list, 1).getVisibility());         // in an hour
        assertEquals(format("yyyy-MM-dd HH:mm", server.vipMatches().get(2).startTime),
                text(list.getChildAt(2).findViewById(R.id.status_tv)));   // tomorrow

        // pull to refresh: another player has joined
        m1.members.add("someone");
        pullDown(mVip.findViewById(R.id.refresh_layout));
        await(() -> "1人".equals(text(list.getChildAt(0).findViewById(R.id.number_tv))));

        // the poll (5 s after the tab loaded) picks up that the first match has started
        server.setClockOffset(200000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> "进行中".equals(text(list.getChildAt(0).findViewById(R.id.status_tv))));
        assertEquals(View.GONE, enter(list, 0).getVisibility());

        // event 6 (the quiz began) moves the shown clock to that start without asking the server
        RxBus.getDefault().post(new RxBusBean(6, String.valueOf(server.vipMatches().get(1).startTime)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已结束", text(list.getChildAt(0).findViewById(R.id.status_tv)));
        assertEquals("进行中", text(list.getChildAt(1).findViewById(R.id.status_tv)));
        mMain.pause().stop().destroy();
    }

    @Test
    public void enrolAsksNonVipToJoinOffersCoinsWhenShortAndSpendsThem() throws Exception {
        ApiServer.User u = server.addUser("小刚");
        signIn(u);
        SPUtil.put(app, "enroll_flag", "1,2,3,");
        LinearLayout list = openVipTab();
        Dialog d = dialogAfter(enter(list, 0));
        assertTrue(d instanceof UnVipDialog);
        d.dismiss();

        u.isvip = 1;
        u.coin = 5;
        signIn(u);
        server.prices().remove(server.prices().size() - 1);      // five coin packages: the grid shows five
        d = dialogAfter(enter(list, 0));
        assertTrue(d instanceof RechargeVipDialog);
        assertEquals("专场需要：10", text(d.findViewById(R.id.need_tv)));
        assertEquals("剩余王者币：5", text(d.findViewById(R.id.surplus_tv)));
        PriceInfoBean prices = BaseApplication.getInstance().getPriceInfoBean();
        assertEquals(5, prices.list.size());
        frame();
        assertEquals(5, ((RecyclerView) d.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        d.dismiss();
        assertTrue(dialogAfter(enter(list, 0)) instanceof RechargeVipDialog);
        assertSame(prices, BaseApplication.getInstance().getPriceInfoBean());   // loaded once

        u.coin = 50;
        signIn(u);
        click(enter(list, 0));
        await(() -> "消耗10个王者币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(201, startedQuiz().dtcId);
        assertEquals(40, u.coin);
        assertEquals(40, BaseApplication.getInstance().getUserBean().coin);
        assertEquals("2,3,201,", SPUtil.get(app, "enroll_flag", ""));      // the last three
        click(enter(list, 0));                                             // enrolled: straight in
        assertEquals(201, startedQuiz().dtcId);
        mMain.pause().stop().destroy();

        // the ids were lost on the phone: the server's "already enrolled" lets the player in
        SPUtil.put(app, "enroll_flag", "");
        list = openVipTab();
        click(enter(list, 0));
        await(() -> "201,".equals(SPUtil.get(app, "enroll_flag", "")));
        assertEquals(201, startedQuiz().dtcId);
        assertEquals(40, u.coin);
        mMain.pause().stop().destroy();
    }

    @Test
    public void payInWeChatCancelledChangesNothingPaidMakesVipAndBuysCoins() throws Exception {
        ApiServer.User u = server.addUser("小丽");
        signIn(u);
        LinearLayout list = openVipTab();
        View me = tabView(mMain.get(), PersonalFragment.class);
        pay(dialogAfter(enter(list, 0)), R.id.confirm_vip_tv);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.isvip);
        assertEquals(0, BaseApplication.getInstance().getUserBean().isvip);

        WeChatStandIn.setPayPaid(true);
        pay(dialogAfter(enter(list, 0)), R.id.confirm_vip_tv);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, u.isvip);
        assertEquals(1, BaseApplication.getInstance().getUserBean().isvip);
        assertEquals(View.VISIBLE, me.findViewById(R.id.vip_iv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.go_vip_layout).getVisibility());

        pay(dialogAfter(enter(list, 0)), R.id.confirm_tv);       // VIP with 0 coins: the preselected 100
        assertEquals(100, u.coin);
        assertEquals("100", text(me.findViewById(R.id.king_money_tv)));
        pay(dialogAfter(me.findViewById(R.id.recharge_tv)), R.id.confirm_tv);
        assertEquals(200, u.coin);
        assertEquals(200, BaseApplication.getInstance().getUserBean().coin);
        assertEquals("200", text(me.findViewById(R.id.king_money_tv)));
        mMain.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ helpers

    private LinearLayout openVipTab() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) mMain.get().findViewById(R.id.tab)).getTabAt(1).select();
        mVip = tabView(mMain.get(), VipFragment.class);
        final LinearLayout list = mVip.findViewById(R.id.container_layout);
        await(() -> list.getChildCount() == 3);
        return list;
    }

    /** Clicks and waits for the dialog it opens (after any loading). */
    private static Dialog dialogAfter(View v) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        click(v);
        await(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressXQ));
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the purchase dialog and lets WeChat's answer reach WXPayEntryActivity. */
    private void pay(Dialog d, int button) throws Exception {
        click(d.findViewById(button));
        final Intent[] wx = new Intent[1];
        await(() -> (wx[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().pause().stop().destroy();
    }

    private VipBean.ListBean startedQuiz() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(AnswerVipActivity.class.getName(), i.getComponent().getClassName());
        return i.getParcelableExtra("intent_vipbean");
    }

    private static TextView enter(LinearLayout list, int i) {
        return list.getChildAt(i).findViewById(R.id.enter_tv);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
