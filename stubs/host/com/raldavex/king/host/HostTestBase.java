// Test base (test only): each test gets a fresh API server stand-in on the port of R.string.api_host
// and a WeChat stand-in that answers pay with "unpaid"; await() runs the main looper until a
// condition holds (network answers come back on other threads); the small view helpers the test
// classes share (click, text, tabView, meTab, started, ...) are kept here once.
package com.raldavex.king.host;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.activity.MainActivity;
import com.raldavex.king.ui.dialog.ShareDialog;
import com.raldavex.king.ui.fragment.PersonalFragment;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.vioce.MediaDownManager;
import com.raldavex.king.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    public interface Check {
        boolean ok() throws Exception;
    }

    protected Application app;
    protected ApiServer server;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeChatStandIn.setPayPaid(false);
        WeChatStandIn.setShareErrCode(BaseResp.ErrCode.ERR_OK);
        WXEntryActivity.resp = null;
        WXEntryActivity.code = null;
        WXEntryActivity.setCallbackListener(null);
        server = new ApiServer(apiPort(app)).start();
    }

    @After
    public void stopHost() {
        if (server != null) {
            server.stop();
        }
    }

    /** The bytes served at this address. */
    public static byte[] get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** The port of the app's API host (R.string.api_host). */
    public static int apiPort(Application app) {
        URI uri = URI.create(app.getString(R.string.api_host));
        return uri.getPort() != -1 ? uri.getPort() : 80;
    }

    /**
     * Signs the user in as the app's login does (LoginActivity.loginSuccess): a real phone login
     * answer from the server (the user gets a mobile if it has none), saved with
     * BaseApplication.setUserBean and SP "sp_token". Returns that answer.
     */
    public UserBean signIn(ApiServer.User u) {
        if (u.mobile == null) {
            u.mobile = "139" + String.valueOf(100000000 + Integer.parseInt(u.userId)).substring(1);
        }
        PostBean ask = new PostBean();
        ask.userId = "0";
        ask.mobile = u.mobile;
        RetrofitHelper.getBaseApi().getCaptchaNet(JsonUtil.objectToJson(ask)).blockingFirst();
        PostBean login = new PostBean();
        login.mobile = u.mobile;
        login.captcha = server.lastCaptcha(u.mobile);
        UserBean bean = RetrofitHelper.getBaseApi().loginNet(JsonUtil.objectToJson(login)).blockingFirst();
        if (!"1".equals(bean.code)) {
            throw new AssertionError("login refused: " + bean.msg);
        }
        BaseApplication.getInstance().setUserBean(bean);
        SPUtil.put(BaseApplication.getInstance(), "sp_token", bean.token);
        return bean;
    }

    /** Runs the main looper until the check holds; fails after 10 s. */
    public static void await(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** A finger pulling a SmartRefreshLayout (or any view) down from its top and letting go. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /** Runs the main looper's clock on by this many ms. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a frame pass, so that changed lists are laid out. */
    public static void frame() {
        idle(50);
    }

    /** Clicks the view 600 ms on (DoubleClickUtil lets a click through 500 ms after the last); it must be handled. */
    public static void click(View v) {
        idle(600);
        assertTrue(v.performClick());
    }

    /** The text of a TextView. */
    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the TextView with this id in the view. */
    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /** The view of the main page's fragment of this class (all four tabs stay alive). */
    public static View tabView(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The "me" tab of a new main page, shown. */
    public static View meTab(ActivityController<MainActivity> main) {
        ((TabLayout) main.get().findViewById(R.id.tab)).getTabAt(3).select();
        return tabView(main.get(), PersonalFragment.class);
    }

    /** The address of the picture Glide has finished loading into the view, else null. */
    public static Object shownImage(ImageView view) throws Exception {
        Request request = (Request) view.getTag();
        if (request == null || !request.isComplete()) {
            return null;
        }
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Home tab's invite button -> share sheet -> WeChat, which answers by starting the app's WXEntryActivity; that activity. */
    public static WXEntryActivity shareFromHome(View home, int target) throws Exception {
        click(home.findViewById(R.id.invitation_tv));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        click(sheet.findViewById(target));
        return Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup().get();
    }

    /** Lets the app's sound player play any sound (a minute long) from a new player. */
    public static void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaDownManager.getInstance().destroyMediaPlayer();
    }

    /** Whether the app's sound player (MediaDownManager's) is playing. */
    public static boolean musicPlaying() throws Exception {
        Field player = MediaDownManager.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer p = (MediaPlayer) player.get(null);
        return p != null && p.isPlaying();
    }

    /** Waits for the app to start an activity of this class; its intent. */
    public static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
