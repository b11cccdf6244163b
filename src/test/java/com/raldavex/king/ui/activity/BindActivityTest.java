/*
 * Checks the account binding screen: changing the bound phone through BindPhoneActivity with a
 * captcha the test server issues, and binding WeChat through WXEntryActivity. Each test signs in a
 * server user and drives the screens with clicks and typed text. It then compares the server's
 * user record, the app's cached user bean, and the row texts read after a pause and resume.
 */
package com.raldavex.king.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.fragment.HomeFragment;
import com.raldavex.king.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindActivityTest extends HostTestBase {

    private static String text(ActivityController<?> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    @Test
    public void phoneRowChangesTheBoundPhoneWithACheckedCaptcha() throws Exception {
        final ApiServer.User u = server.addUser("甲");
        u.mobile = "13800000001";
        u.openId = "wx_a";
        u.wxNickName = "阿甲";
        signIn(u);
        final ActivityController<BindActivity> c = Robolectric.buildActivity(BindActivity.class).setup();
        assertEquals("手机号（13800000001）", text(c, R.id.phone_tv));
        assertEquals("更换", text(c, R.id.phone_status_tv));
        assertEquals("微信（阿甲）", text(c, R.id.wechat_tv));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.wechat_bind_tv).getVisibility());

        click(c.get().findViewById(R.id.phone_layout));
        Intent i = shadowOf(app).getNextStartedActivity();
        final ActivityController<BindPhoneActivity> p = Robolectric.buildActivity(BindPhoneActivity.class, i).setup();
        EditText phone = p.get().findViewById(R.id.phone_et);
        EditText code = p.get().findViewById(R.id.code_et);
        View codeTv = p.get().findViewById(R.id.code_tv);
        View loginTv = p.get().findViewById(R.id.login_tv);
        // Ten digits keep the code button disabled; eleven enable it.
        phone.setText("1370000000");
        assertFalse(codeTv.isEnabled());
        phone.setText("13700000002");
        assertTrue(codeTv.isEnabled());
        click(codeTv);
        // Waits until the server has issued a captcha for that number.
        await(new Check() {
            public boolean ok() {
                return server.lastCaptcha("13700000002") != null;
            }
        });
        // With "12345" submit stays disabled; with the code the server issued it is enabled.
        code.setText("12345");
        assertFalse(loginTv.isEnabled());
        code.setText(server.lastCaptcha("13700000002"));
        assertTrue(loginTv.isEnabled());

        // A number that differs from the one the code was sent to is refused with a toast, and the
        // server's mobile stays unchanged.
        phone.setText("13700000003");
        click(loginTv);
        assertEquals("手机号码不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", u.mobile);

        phone.setText("13700000002");
        click(loginTv);
        await(new Check() {
            public boolean ok() {
                return p.get().isFinishing();
            }
        });
        assertEquals("13700000002", u.mobile);
        assertEquals("13700000002", BaseApplication.getInstance().getUserBean().mobile);
        p.pause().stop().destroy();
        // Pausing and resuming the binding screen refreshes the phone row from the updated user.
        c.pause().resume();
        assertEquals("手机号（13700000002）", text(c, R.id.phone_tv));
        c.pause().stop().destroy();
    }

    @Test
    public void unboundWeChatRowBindsThroughWeChatAndShowsItsNicknameGrantingNoShareChance() throws Exception {
        final ApiServer.User u = server.addUser("乙");
        signIn(u);
        // a share from the home tab first: its chance is granted once
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shareFromHome(tabView(main.get(), HomeFragment.class), R.id.wechat_iv);
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // After this share the server's freeCount reads 2, the value the bind below must leave
        // untouched.
        assertEquals(2, u.freeCount);
        // Resetting lets showedToast later tell whether a new success toast appeared.
        ShadowToast.reset();

        final ActivityController<BindActivity> c = Robolectric.buildActivity(BindActivity.class).setup();
        assertEquals("微信", text(c, R.id.wechat_tv));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.wechat_status_tv).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.wechat_bind_tv).getVisibility());

        click(c.get().findViewById(R.id.wechat_bind_layout));
        Intent wechat = shadowOf(app).getNextStartedActivity();
        // The intent that was started is delivered to WXEntryActivity, which completes the bind
        // with the test server.
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
        c.pause().resume();
        await(new Check() {
            public boolean ok() {
                return u.openId != null && text(c, R.id.wechat_tv).startsWith("微信（微信用户");
            }
        });
        assertEquals("wx_1", u.openId);
        assertEquals("微信（微信用户1）", text(c, R.id.wechat_tv));
        // freeCount stays at 2 on both sides and no success toast appears: binding grants no share
        // chance.
        assertEquals(2, u.freeCount);
        assertEquals(2, BaseApplication.getInstance().getUserBean().freeCount);
        assertFalse(ShadowToast.showedToast("分享成功"));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.wechat_bind_tv).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.wechat_status_tv).getVisibility());

        // bound now: the row asks WeChat no more
        click(c.get().findViewById(R.id.wechat_bind_layout));
        // Once WeChat is bound, clicking the row starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        c.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
