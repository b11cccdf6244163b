// Test base (test only): each test gets a fresh API server stand-in on the port of R.string.api_host
// and a WeChat stand-in that answers pay with "unpaid"; await() runs the main looper until a
// condition holds (network answers come back on other threads).
package com.raldavex.king.host;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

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
        WeChatStandIn.setShareCancelled(false);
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
}
