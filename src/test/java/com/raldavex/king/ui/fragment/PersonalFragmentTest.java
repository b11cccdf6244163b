package com.raldavex.king.ui.fragment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldavex.king.R;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.host.WeChatStandIn;
import com.raldavex.king.ui.activity.BindActivity;
import com.raldavex.king.ui.activity.MainActivity;
import com.raldavex.king.ui.dialog.RechargeDialog;
import com.raldavex.king.ui.dialog.WithDrawDialog;
import com.raldavex.king.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PersonalFragmentTest extends HostTestBase {

    @Test
    public void meTabShowsUserAndUnreadCountRechargesAndSendsUnboundWithdrawalToBind() throws Exception {
        ApiServer.User u = server.addUser("小红");
        u.coin = 20;
        u.money = 1234;
        server.addMessage(u, "第二条");
        signIn(u);
        server.addMessage(u, "第三条");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main);
        assertEquals("小红 ID：" + u.userId + " 20 ¥12.34", text(me, R.id.name_tv) + " " + text(me, R.id.id_tv)
                + " " + text(me, R.id.king_money_tv) + " " + text(me, R.id.balance_money_tv));
        assertEquals(View.GONE, me.findViewById(R.id.vip_iv).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.go_vip_layout).getVisibility());
        await(() -> u.headImg.equals(shownImage(me.findViewById(R.id.icon_iv))));
        // showing the tab asks the server for the unread count
        await(() -> "3".equals(text(me, R.id.red_point_tv)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.red_point_tv).getVisibility());

        // recharge: the price list is asked for once; the 4th package starts selected
        click(me.findViewById(R.id.recharge_tv));
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        Dialog recharge = ShadowDialog.getLatestDialog();
        frame();
        assertEquals("剩余王者币：20", text(recharge.getWindow().getDecorView(), R.id.surplus_tv));
        RecyclerView packages = recharge.findViewById(R.id.recycler_view);
        assertEquals(6, packages.getAdapter().getItemCount());
        assertTrue(packages.findViewHolderForAdapterPosition(3).itemView.isSelected());
        click(packages.findViewHolderForAdapterPosition(1).itemView);   // 30 coins
        frame();
        assertEquals("30个 3.0", text(packages.findViewHolderForAdapterPosition(1).itemView, R.id.number_tv) + " "
                + text(packages.findViewHolderForAdapterPosition(1).itemView, R.id.money_tv));
        WeChatStandIn.setPayPaid(true);
        click(recharge.findViewById(R.id.confirm_tv));
        Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
        await(() -> "50".equals(text(me, R.id.king_money_tv)));
        assertEquals(50, u.coin);
        click(me.findViewById(R.id.recharge_tv));
        Dialog again = ShadowDialog.getLatestDialog();   // no answer awaited: no second request
        assertTrue(again != recharge && again instanceof RechargeDialog && again.isShowing());
        assertEquals("剩余王者币：50", text(again.getWindow().getDecorView(), R.id.surplus_tv));
        again.dismiss();

        // withdraw without WeChat bound: the dialog's button leads to binding
        click(me.findViewById(R.id.withdraw_tv));
        await(() -> ShadowDialog.getLatestDialog() instanceof WithDrawDialog);
        View wallet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("¥12.34 满10元可提现 去绑定微信", text(wallet, R.id.money_tv) + " "
                + text(wallet, R.id.dialog_content_tv) + " " + text(wallet, R.id.confirm_tv));
        click(wallet.findViewById(R.id.confirm_tv));
        started(BindActivity.class);
        assertEquals(1234, u.money);
        main.pause().stop().destroy();
    }

    @Test
    public void boundVipWithdrawsTheBalanceAtTheLimitAndIsRefusedBelowIt() throws Exception {
        ApiServer.User u = server.addUser("小刚");
        u.openId = "wx_gang";
        u.isvip = 1;
        u.money = 1500;
        signIn(u);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.vip_iv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.go_vip_layout).getVisibility());

        click(me.findViewById(R.id.withdraw_tv));
        await(() -> ShadowDialog.getLatestDialog() instanceof WithDrawDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wallet = dialog.getWindow().getDecorView();
        assertEquals("¥15.00 满10元可提现 提现", text(wallet, R.id.money_tv) + " "
                + text(wallet, R.id.dialog_content_tv) + " " + text(wallet, R.id.confirm_tv));
        click(wallet.findViewById(R.id.confirm_tv));
        await(() -> "¥0.00".equals(text(me, R.id.balance_money_tv)));
        assertEquals("提现成功，¥15.00将转入您的微信零钱", ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.money);

        // the limit is kept: the dialog opens at once; a balance under it is refused here
        click(me.findViewById(R.id.withdraw_tv));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        wallet = again.getWindow().getDecorView();
        assertEquals("¥0.00", text(wallet, R.id.money_tv));
        click(wallet.findViewById(R.id.confirm_tv));
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        main.pause().stop().destroy();
    }
}
