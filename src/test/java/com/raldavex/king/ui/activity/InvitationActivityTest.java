/*
 * Drives the invitation screen against the test ApiServer, for a signed-in new user who opens it
 * from the Me tab. The user submits an empty code, then their own code, then the inviter's code.
 * The test checks the toasts, the submit button's enabled state, the revive-card count on both the
 * server user and the app's cached user bean, and the message sent to the inviter. Once the screen
 * has closed, tapping the entry again must only show a toast and start no activity.
 */
package com.raldavex.king.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InvitationActivityTest extends HostTestBase {

    @Test
    public void codeIsRequiredSentOnceAndAddsAReviveCardThenTheMeTabRefuses() throws Exception {
        ApiServer.User inviter = server.addUser("老玩家");
        ApiServer.User u = server.addUser("新玩家");
        signIn(u);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView invitation = meTab(main).findViewById(R.id.invitation_tv);
        click(invitation);
        // The Me-tab click only queues an intent; the activity is built from the intent returned
        // by started, so it runs with what the app actually sent.
        ActivityController<InvitationActivity> c = Robolectric.buildActivity(InvitationActivity.class,
                started(InvitationActivity.class)).setup();
        InvitationActivity a = c.get();
        assertEquals("我的复活卡：0", ((TextView) a.findViewById(R.id.relive_tv)).getText().toString());
        EditText code = a.findViewById(R.id.invitation_et);
        TextView submit = a.findViewById(R.id.submit_tv);

        // An empty code is refused on the device: the toast is checked with no wait, and isVisited
        // on the server user is still 0.
        click(submit);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.isVisited);

        // a refused code: the server's reason, and the button back on
        code.setText(u.visitCode);
        click(submit);
        // The button stays disabled while the request is out, so its coming back enabled is how
        // the test knows the refusal has arrived.
        assertFalse(submit.isEnabled());
        await(submit::isEnabled);
        assertEquals("不能填写自己的邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        code.setText(inviter.visitCode);
        click(submit);
        assertFalse(submit.isEnabled());
        // On success the screen finishes itself, so isFinishing is the signal; reviveCard goes
        // from 0 to 1 both on the server and in the cached user bean.
        await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, u.reviveCard);
        assertEquals(1, BaseApplication.getInstance().getUserBean().reviveCard);
        assertEquals("新玩家 填写了您的邀请码", inviter.messages.get(0).content);
        c.pause().stop().destroy();

        // invitation still belongs to the live MainActivity; with a code already filled in, the
        // tap only toasts, so the next started intent is null.
        click(invitation);
        assertEquals("您已经填写过了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.pause().stop().destroy();
    }
}
