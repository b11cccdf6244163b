/*
 * Checks the message list for a user with twelve messages: the welcome message plus eleven added
 * ones. The Me tab first shows an unread count, and the list pages ten at a time, newest first,
 * with a formatted timestamp on each row. Scrolling to the bottom loads the next page, and
 * pull-to-refresh reloads from the first page. Leaving the screen hides the unread badge.
 */
package com.raldavex.king.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldavex.king.R;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class MsgActivityTest extends HostTestBase {

    @Test
    public void messagesShowWithTimeRefreshAndPageThenTheUnreadBubbleIsGone() throws Exception {
        ApiServer.User u = server.addUser("读者");   // with a welcome message
        for (int i = 1; i <= 11; i++) {
            server.addMessage(u, "消息" + i);
        }
        signIn(u);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main);
        // The welcome message plus the eleven added gives a badge of 12.
        await(() -> "12".equals(text(me, R.id.red_point_tv)));
        click(me.findViewById(R.id.msg_tv));
        ActivityController<MsgActivity> c = Robolectric.buildActivity(MsgActivity.class, started(MsgActivity.class)).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_view);

        // The first page holds ten rows, newest first, so position 0 is the last message added.
        await(() -> list.getAdapter().getItemCount() == 10);
        frame();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("消息11", text(first, R.id.content_tv));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(u.messages.get(0).time)),
                text(first, R.id.time_tv));

        // the second page is short: the last one
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        frame();
        list.scrollBy(0, 100000);
        frame();
        assertEquals("欢迎来到百万王者！答对全部题目即可瓜分奖金。",
                text(list.findViewHolderForAdapterPosition(11).itemView, R.id.content_tv));

        // pull to refresh: the first page again, newest first; then paging goes on
        server.addMessage(u, "新消息");
        list.scrollBy(0, -100000);
        pullDown(c.get().findViewById(R.id.refresh_layout));
        await(() -> list.getAdapter().getItemCount() == 10);
        frame();
        assertEquals("新消息", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.content_tv));
        list.scrollBy(0, 100000);
        // The refreshed first page starts with the new message; one more page brings the total to
        // 13, which is 12 plus the new one.
        await(() -> list.getAdapter().getItemCount() == 13);

        click(c.get().findViewById(R.id.left_iv));
        c.pause().stop().destroy();
        // Leaving the message screen hides the badge on the still-open Me tab.
        assertEquals(View.GONE, me.findViewById(R.id.red_point_tv).getVisibility());
        main.pause().stop().destroy();
    }
}
