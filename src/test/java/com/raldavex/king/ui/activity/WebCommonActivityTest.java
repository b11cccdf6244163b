package com.raldavex.king.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.host.HostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebCommonActivityTest extends HostTestBase {

    private ActivityController<? extends WebCommonActivity> open(Class<? extends WebCommonActivity> cls, String title, String url) {
        Intent intent = new Intent(app, cls);
        intent.putExtra("intent_web_title", title);
        intent.putExtra("intent_web_url", url);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void loadsTheGivenUrlShowsTheTitleAndBackCloses() {
        ActivityController<? extends WebCommonActivity> rule = open(WebCommonActivity.class, "规则", "http://www.app-host.example/mam/app/huodong-gz.html");
        WebView web = rule.get().findViewById(R.id.web_view);
        assertEquals("http://www.app-host.example/mam/app/huodong-gz.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("规则", ((TextView) rule.get().findViewById(R.id.title_tv)).getText().toString());
        // a page's own title does not replace the one given
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动规则");
        assertEquals("规则", ((TextView) rule.get().findViewById(R.id.title_tv)).getText().toString());
        // the title bar's back arrow walks the page history first, then closes
        shadowOf(web).setCanGoBack(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        rule.get().findViewById(R.id.left_iv).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(rule.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        rule.get().findViewById(R.id.left_iv).performClick();
        assertTrue(rule.get().isFinishing());
        rule.pause().stop().destroy();

        // the partner banner page: no title given, so the page's title shows; the back key closes
        ActivityController<? extends WebCommonActivity> banner = open(WebBannerActivity.class, null, "http://www.partner-one.example/activity.html");
        web = banner.get().findViewById(R.id.web_view);
        assertEquals("http://www.partner-one.example/activity.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "合作活动");
        assertEquals("合作活动", ((TextView) banner.get().findViewById(R.id.title_tv)).getText().toString());
        banner.get().onBackPressed();
        assertTrue(banner.get().isFinishing());
        banner.pause().stop().destroy();
    }
}
