/*
 * Tests the settings screen. The sound switch starts from the user's saved setting 1 and saves
 * each toggle to both the server and the cached user. MediaDownManager creates and plays a player
 * only while sound is on, with ShadowMediaPlayer recording each player it creates. The help screen
 * shows two web tabs and the about screen shows the version. Logging out from the Me tab clears
 * the token, finishes both screens and starts LoginActivity, and a later launch stays on login.
 */
package com.raldavex.king.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.UserInfoUtil;
import com.raldavex.king.vioce.MediaDownManager;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends HostTestBase {

    /** A finger's tap (down, up) on the switch, then its animation runs out. */
    private static void tap(View v) {
        // Down and up at (10,10), 50 ms apart, make a tap; idling 600 ms lets isChecked settle
        // before the caller reads it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void soundSwitchStartsFromSavedSettingSavesTogglesAndMutesSounds() throws Exception {
        final ApiServer.User u = server.addUser("甲");
        // Setting id 1 saved as 0 means sound off, so the switch must start unchecked.
        u.settings.put(1, 0);
        signIn(u);
        final List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is recorded, so the test can count players and read
        // their playing state.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Every data source reports 3000 ms of duration and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        // Drops any player the singleton still holds, so none from an earlier test is counted.
        MediaDownManager.getInstance().destroyMediaPlayer();

        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SwitchButton sw = c.get().findViewById(R.id.switch_button);
        assertFalse(sw.isChecked());
        // With sound off, playMusic creates no player at all.
        MediaDownManager.getInstance().playMusic(2);
        assertTrue("sound is off: no player", players.isEmpty());

        tap(sw);
        assertTrue(sw.isChecked());
        await(new Check() {
            public boolean ok() {
                // One toggle updates both sides: setting 1 on the server and entry 0 of the cached
                // user's setList.
                return u.settings.get(1) == 1 && BaseApplication.getInstance().getUserBean().setList.get(0).setValue == 1;
            }
        });
        assertEquals(1, UserInfoUtil.getUserInfo().setList.get(0).setValue);
        MediaDownManager.getInstance().playMusic(2);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        MediaDownManager.getInstance().stopMusic();

        tap(sw);
        assertFalse(sw.isChecked());
        await(new Check() {
            public boolean ok() {
                return u.settings.get(1) == 0 && UserInfoUtil.getUserInfo().setList.get(0).setValue == 0;
            }
        });
        // After switching off, playMusic does not restart the player created earlier.
        MediaDownManager.getInstance().playMusic(1);
        assertFalse(players.get(0).isPlaying());
        MediaDownManager.getInstance().destroyMediaPlayer();
        c.pause().stop().destroy();
    }

    @Test
    public void helpShowsTwoWebTabsAndAboutShowsVersion() throws Exception {
        signIn(server.addUser("乙"));
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();

        click(c.get().findViewById(R.id.help_tv));
        // The click only queues an intent; building HelpActivity from it gives the screen its real
        // extras.
        Intent help = shadowOf(app).getNextStartedActivity();
        ActivityController<HelpActivity> h = Robolectric.buildActivity(HelpActivity.class, help).setup();
        assertEquals("玩法帮助", ((TextView) h.get().findViewById(R.id.title_tv)).getText().toString());
        TabLayout tab = h.get().findViewById(R.id.tab);
        assertEquals(2, tab.getTabCount());
        assertEquals("活动规则", tab.getTabAt(0).getText().toString());
        assertEquals("常见问题", tab.getTabAt(1).getText().toString());
        List<String> urls = new ArrayList<>();
        // Each tab fragment holds a WebView; its last loaded URL shows which page it shows, taken
        // in fragment order.
        for (Fragment f : h.get().getSupportFragmentManager().getFragments()) {
            urls.add(shadowOf((WebView) f.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).endsWith("huodong-gz.html"));
        assertTrue(urls.get(1).endsWith("changjian-wt.html"));
        h.pause().stop().destroy();

        click(c.get().findViewById(R.id.about_tv));
        Intent about = shadowOf(app).getNextStartedActivity();
        ActivityController<AboutActivity> a = Robolectric.buildActivity(AboutActivity.class, about).setup();
        assertEquals("关于我们", ((TextView) a.get().findViewById(R.id.title_tv)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) a.get().findViewById(R.id.version_tv)).getText().toString());
        click(a.get().findViewById(R.id.left_iv));
        assertTrue(a.get().isFinishing());
        a.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void logoutFromMeTabClearsTokenClosesAllAndNextLaunchStaysOnLogin() throws Exception {
        signIn(server.addUser("丙"));
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) m.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(m.get().findViewById(R.id.setting_tv));
        Intent setting = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, setting).setup();

        click(c.get().findViewById(R.id.logout_tv));
        // With "x" as the default, the assert only passes if an empty string is actually stored
        // under sp_token.
        assertEquals("", SPUtil.get(app, "sp_token", "x"));
        assertTrue(m.get().isFinishing());
        assertTrue(c.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
        m.pause().stop().destroy();

        // A fresh launch with no token stays on the login screen and starts nothing.
        ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(l.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        l.pause().stop().destroy();
    }
}
