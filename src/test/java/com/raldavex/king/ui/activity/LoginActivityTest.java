/*
 * Runs the app's sign-in paths against the test ApiServer, opening each next screen from the
 * intent the previous one started. launch resolves the launcher entry the way a home screen would,
 * next waits for and consumes the next started intent, and open records each controller so
 * closeAll can tear it down after the test. The tests cover token-based skipping of the login
 * screen, phone sign-in with captcha checks, WeChat sign-in through WXEntryActivity with a later
 * re-login to the same account, the agreement link, and a rejected token sending every screen back
 * to login.
 */
package com.raldavex.king.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.fragment.HomeFragment;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, phone and WeChat sign-in, the agreement, and a login-expired answer. */
public class LoginActivityTest extends HostTestBase {

    /**
     * Filled by open and read by closeAll; a controller is only added once it has been set up.
     */
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    @After
    public void closeAll() {
        for (ActivityController<?> c : mOpen) {
            // Controllers a test already destroyed itself are skipped, so each one goes through
            // destroy at most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Launches what the package manager resolves for the launcher intent, as the host does. */
    private ActivityController<LoginActivity> launch() {
        // Restricting the intent to this package means resolution can only pick one of the app's
        // own activities; the assert pins that entry to LoginActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // Resolution leaves the intent without a component, so it is set explicitly before the
        // activity is built from it.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return open(LoginActivity.class, intent);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mOpen.add(c);
        return c;
    }

    /** The next activity the app started: it must be cls; returns its controller. */
    private <T extends Activity> ActivityController<T> next(Class<T> cls) throws Exception {
        // A start can follow an asynchronous request, so the test waits until an intent is queued,
        // then consumes it so the following call sees the next one.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static void click(Activity a, int id) {
        // Idling the main looper also runs whatever work was posted and is due by then, so earlier
        // results have reached the screen before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // DoubleClickUtil
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the given default when no token is stored, which the tests compare against to mean
     * signed out.
     */
    private String savedToken() {
        return (String) SPUtil.get(app, "sp_token", "");
    }

    @Test
    public void launchShowsLoginWithoutTokenAndMainWithOne() throws Exception {
        LoginActivity login = launch().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_layout).isShown());
        assertEquals("手机号登录", ((TextView) login.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(((TextView) login.findViewById(R.id.agreement_tv)).getText().toString().contains("用户服务协议"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once a token is saved, the launcher screen finishes itself and hands off to
        // MainActivity.
        signIn(server.addUser("老用户"));
        assertTrue(launch().get().isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void phoneSignInWithLoggedCaptchaOpensMainWithFourTabs() throws Exception {
        ActivityController<LoginActivity> login = launch();
        click(login.get(), R.id.phone_tv);
        LoginPhoneActivity phone = next(LoginPhoneActivity.class).get();
        assertEquals("手机号登录", ((TextView) phone.findViewById(R.id.title_tv)).getText().toString());
        TextView codeTv = phone.findViewById(R.id.code_tv);
        assertFalse(codeTv.isEnabled());

        // refused on the phone, before any request: a bad number and a blank one
        type(phone, R.id.phone_et, "12345678901");
        click(phone, R.id.code_tv);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phone_et, "           ");
        click(phone, R.id.code_tv);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        String mobile = "13800138000";
        type(phone, R.id.phone_et, mobile);
        click(phone, R.id.code_tv);
        await(() -> server.lastCaptcha(mobile) != null);
        awaitToast("验证码已发送");
        String captcha = server.lastCaptcha(mobile);

        // a wrong captcha: the server's message, still signed out
        type(phone, R.id.code_et, captcha.startsWith("0") ? "111111" : "000000");
        click(phone, R.id.login_tv);
        awaitToast("验证码错误");
        assertEquals("", savedToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(phone, R.id.code_et, captcha);
        click(phone, R.id.login_tv);
        MainActivity main = next(MainActivity.class).get();
        ApiServer.User u = server.user(mobile);
        assertEquals(u.token, savedToken());
        assertEquals(u.userId, BaseApplication.getInstance().getUserBean().userId);
        // A successful sign-in finishes both the phone screen and the login screen beneath it.
        assertTrue(phone.isFinishing() && login.get().isFinishing());

        TabLayout tab = main.findViewById(R.id.tab);
        String[] titles = {"首页", "VIP专场", "排行", "我的"};
        assertEquals(titles.length, tab.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tab.getTabAt(i).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
    }

    @Test
    public void weChatSignInGoesThroughOAuthToMainAndAfterAShareAndLogoutToTheSameAccount() throws Exception {
        ActivityController<MainActivity> main = weChatSignIn(launch());
        ApiServer.User u = server.user(savedToken());
        // The first WeChat sign-in creates a new server user carrying these OAuth ids and this
        // nickname.
        assertEquals("wx_1", u.openId);
        assertEquals("union_1", u.unionId);
        assertEquals("微信用户1", u.nickName);
        assertEquals(u.userId, BaseApplication.getInstance().getUserBean().userId);

        // a share grants its chance once; the next WeChat sign-in grants none
        shareFromHome(tabView(main.get(), HomeFragment.class), R.id.wechat_iv);
        awaitToast("分享成功");
        // freeCount after the share is the baseline: signing in through WeChat again must reach
        // the same user and leave this count unchanged.
        int chances = u.freeCount;
        // Clearing the recorded toasts lets the final showedToast check see only what happens
        // after this point.
        ShadowToast.reset();
        click(meTab(main).findViewById(R.id.setting_tv));
        click(next(SettingActivity.class).get(), R.id.logout_tv);
        View home = tabView(weChatSignIn(next(LoginActivity.class)).get(), HomeFragment.class);
        // The bonus number leaving 0 means the new home page has loaded its data from the server.
        await(() -> !"0".equals(text(home, R.id.bonus_num_tv)));
        assertEquals(u.token, savedToken());
        assertEquals(u.userId, BaseApplication.getInstance().getUserBean().userId);
        assertEquals(chances, u.freeCount);
        assertEquals(chances, BaseApplication.getInstance().getUserBean().freeCount);
        assertFalse(ShadowToast.showedToast("分享成功"));
    }

    /** The login screen's WeChat button: WeChat answers, the screen comes back and goes on to main. */
    private ActivityController<MainActivity> weChatSignIn(ActivityController<LoginActivity> login) throws Exception {
        click(login.get(), R.id.login_layout);
        // Pausing and stopping login imitates WeChat coming to the front; WXEntryActivity takes
        // the answer and finishes at once, then the login screen resumes and moves on to
        // MainActivity.
        login.pause().stop();
        assertTrue(next(WXEntryActivity.class).get().isFinishing());
        login.restart().start().resume();
        return next(MainActivity.class);
    }

    @Test
    public void agreementLinkOpensAgreement() throws Exception {
        click(launch().get(), R.id.agreement_tv);
        AgreementActivity agreement = next(AgreementActivity.class).get();
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void loginExpiredAnswerReturnsToLoginOtherMessagesAreToasts() throws Exception {
        ApiServer.User u = server.addUser("甲");
        String token = signIn(u).token;

        // another refusal on a signed-in screen is only shown
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class)).get();
        type(bind, R.id.phone_et, "13700137000");
        click(bind, R.id.code_tv);
        await(() -> server.lastCaptcha("13700137000") != null);
        type(bind, R.id.code_et, server.lastCaptcha("13700137000").startsWith("0") ? "111111" : "000000");
        click(bind, R.id.login_tv);
        awaitToast("验证码错误");
        assertEquals(token, savedToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the server no longer knows the saved token: the main page's calls send the user back
        u.token = "replaced";
        assertTrue(launch().get().isFinishing());
        MainActivity main = next(MainActivity.class).get();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).peekNextStartedActivity();
        // The masked compare requires both NEW_TASK and CLEAR_TASK, the pair that clears the whole
        // task, and ignores any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                back.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("", savedToken());
        // Both open screens, main and the earlier bind screen, are finished, while the new login
        // screen stays up.
        assertTrue(main.isFinishing() && bind.isFinishing());
        assertFalse(next(LoginActivity.class).get().isFinishing());
    }
}
