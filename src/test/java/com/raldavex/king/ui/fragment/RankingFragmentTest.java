package com.raldavex.king.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldavex.king.R;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class RankingFragmentTest extends HostTestBase {

    /** Runs the main looper for a while (for answers that must not come). */
    private static void pass(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    private static String row(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void rankingShowsPodiumRowsMyRankAndPages() throws Exception {
        ApiServer.User me = server.addUser("小明");
        for (int i = 1; i <= 13; i++) {
            server.addWinnings(server.addUser("玩家" + i), 2000 - i * 100);
        }
        signIn(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab)).getTabAt(2).select();
        View page = tabView(main.get(), RankingFragment.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ViewGroup mine = (ViewGroup) ((ViewGroup) page).getChildAt(2);

        // page 1: the podium row holds ranks 1-3, then one row a rank from 4 on
        await(() -> list.getAdapter().getItemCount() == 8);
        frame();
        assertEquals("玩家1 ¥19.00 玩家2 ¥18.00 玩家3 ¥17.00", row(list, 0, R.id.name_one_tv) + " "
                + row(list, 0, R.id.bonus_one_tv) + " " + row(list, 0, R.id.name_two_tv) + " "
                + row(list, 0, R.id.bonus_two_tv) + " " + row(list, 0, R.id.name_three_tv) + " "
                + row(list, 0, R.id.bonus_three_tv));
        assertEquals("4 玩家4 ¥16.00", row(list, 1, R.id.ranking_tv) + " " + row(list, 1, R.id.name_tv)
                + " " + row(list, 1, R.id.bonus_tv));
        // no winnings today: no rank
        assertEquals("- 小明 ¥0.00", text(mine, R.id.ranking_tv) + " " + text(mine, R.id.name_tv) + " "
                + text(mine, R.id.bonus_tv));

        // scrolled to the end: page 2 (3 rows, short) is the last one asked for
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 11);
        frame();
        list.scrollBy(0, 100000);
        frame();
        assertEquals("13 玩家13 ¥7.00", row(list, 10, R.id.ranking_tv) + " " + row(list, 10, R.id.name_tv)
                + " " + row(list, 10, R.id.bonus_tv));
        for (int i = 14; i <= 30; i++) {
            server.addWinnings(server.addUser("玩家" + i), 50);
        }
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        pass(800);
        assertEquals(11, list.getAdapter().getItemCount());

        // pull to refresh: page 1 again, with my new rank; then paging goes on
        server.addWinnings(me, 1850);
        list.scrollBy(0, -100000);
        pullDown(page.findViewById(R.id.refresh_layout));
        await(() -> "2".equals(text(mine, R.id.ranking_tv)));
        assertEquals("¥18.50", text(mine, R.id.bonus_tv));
        await(() -> list.getAdapter().getItemCount() == 8);
        frame();
        assertEquals("小明", row(list, 0, R.id.name_two_tv));
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 18);
        main.pause().stop().destroy();
    }
}
