/*
 * Drives the VIP quiz screen against the test server. enterFirstMatch enrolls a VIP user in the
 * first VIP match fifty seconds before its start and opens the screen for that match. passUntil
 * then advances the main looper in half-second steps, while answer takes the right option from the
 * questions the activity has loaded. The tests cover four rounds of two questions ending in the
 * prize share, a revive card absorbing one wrong answer, and the countdown and answer boxes
 * stopping their timers and music when shown again or hidden. The helpers set mUser and mActivity,
 * and later steps of the same test read them.
 */
package com.raldavex.king.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.bean.VipQuestionBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.dialog.LeaveDialog;
import com.raldavex.king.view.vip.VipAnswerBox;
import com.raldavex.king.view.vip.VipCountDownBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerVipActivityTest extends HostTestBase {

    /**
     * Indexed by an option's position in the question's selects, so positions 0 to 3 map to
     * options A to D.
     */
    private static final int[] OPTIONS = {R.id.answer_a_layout, R.id.answer_b_layout, R.id.answer_c_layout, R.id.answer_d_layout};

    private ApiServer.User mUser;
    private AnswerVipActivity mActivity;

    @Test
    public void countdownThenFourRoundsWinTheShare() throws Exception {
        ActivityController<AnswerVipActivity> c = enterFirstMatch(0);
        View box = mActivity.findViewById(R.id.box_layout);
        // The screen counts one enrolled member, while the box's number_tv shows 100, the same 100
        // the prize is divided by below.
        assertEquals("1人", text(mActivity.findViewById(R.id.number_tv)));
        assertEquals("100", text(box.findViewById(R.id.number_tv)));
        assertEquals("00", text(box.findViewById(R.id.minute_tv)));
        passUntil(() -> mActivity.findViewById(R.id.answer_content_tv) != null);

        mActivity.findViewById(R.id.back_iv).performClick();              // while answering: asks first
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof LeaveDialog && leave.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        leave.findViewById(R.id.cancel_tv).performClick();
        // Cancel closes the dialog and leaves the screen running.
        assertFalse(leave.isShowing() || mActivity.isFinishing());

        // Headings for rounds two to four; each round's index picks the heading shown after that
        // round.
        String[] rounds = {"二", "三", "四"};
        // Each round has two questions, at indexes 0 and 1. After rounds 0 to 2 the advance
        // message shows; after round 3 the prize box shows.
        for (int round = 0; round < 4; round++) {
            answer(round, 0, true);
            answer(round, 1, true);
            if (round < 3) {
                assertEquals("恭喜您，进入第" + rounds[round] + "轮", text(box.findViewById(R.id.advanced_tv)));
                passUntil(() -> mActivity.findViewById(R.id.answer_content_tv) != null);
            }
        }
        passUntil(() -> box.findViewById(R.id.see_money) != null);
        assertEquals("¥10.00", text(box.findViewById(R.id.number_tv)));   // 100000 / 100 players
        // The 1000 cents are credited both to the server's record and to the cached user bean.
        assertEquals(1000, mUser.money);
        assertEquals(1000, BaseApplication.getInstance().getUserBean().money);
        c.pause().stop().destroy();
    }

    @Test
    public void aReviveCardSavesOneWrongAnswerTheNextLoses() throws Exception {
        ActivityController<AnswerVipActivity> c = enterFirstMatch(1);
        // This added member never answers, so the user who loses still beats one player.
        server.vipMatches().get(0).members.add("slower player");
        // times_tv shows the revive cards, which is 1 here because enterFirstMatch(1) set it.
        assertEquals("1", text(mActivity.findViewById(R.id.times_tv)));
        passUntil(() -> mActivity.findViewById(R.id.answer_content_tv) != null);

        // The wrong first answer uses up the card: a toast shows and the counter drops to 0. The
        // server's count follows only once its request completes, which is why await is used.
        answer(0, 0, false);
        assertEquals("使用了复活卡", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(mActivity.findViewById(R.id.times_tv)));
        await(() -> mUser.reviveCard == 0);
        answer(0, 1, true);
        passUntil(() -> mActivity.findViewById(R.id.answer_content_tv) != null);

        // A second wrong answer, with no card left, ends the game in the second round.
        answer(1, 0, false);
        View box = mActivity.findViewById(R.id.box_layout);
        passUntil(() -> box.findViewById(R.id.money_tv) != null);
        assertEquals("你打败了1人", text(box.findViewById(R.id.hint_tv)));
        assertEquals("¥2.50", text(box.findViewById(R.id.money_tv)));      // one of four rounds passed
        // 250 cents is a quarter of the 1000 that a full win pays in the first test.
        assertEquals(250, mUser.money);
        assertEquals(250, BaseApplication.getInstance().getUserBean().money);
        mActivity.findViewById(R.id.back_iv).performClick();               // the game is over: back closes
        assertTrue(mActivity.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void boxesShownAgainOrHiddenStopTheirTimersPostedStepsAndMusic() throws Exception {
        mUser = server.addUser("小周");
        signIn(mUser);                      // sounds on
        soundsPlay();
        ActivityController<AnswerVipActivity> c = Robolectric.buildActivity(AnswerVipActivity.class).setup();
        mActivity = c.get();
        RelativeLayout layout = mActivity.findViewById(R.id.box_layout);
        String token = BaseApplication.getInstance().getToken();
        // The first match as the server lists it, fetched directly to feed the boxes.
        VipBean.ListBean match = RetrofitHelper.getBaseApi().getVipNet(token, JsonUtil.objectToJson(new PostBean()))
                .blockingFirst().list.get(0);

        // the countdown shown again while counting: only the new one runs, and it ends once
        int[] ends = {0};
        VipCountDownBox countDown = VipCountDownBox.getInstance();
        countDown.setOnListener(new VipCountDownBox.OnListener() {
            public void onComfirm() {
            }

            public void onFinish() {
                ends[0]++;
            }
        });
        countDown.onShowBox(mActivity, layout, 20000, match);
        countDown.onShowBox(mActivity, layout, 5000, match);
        // A 20 s countdown is replaced by a 5 s one. After the first onFinish, 20 s more runs past
        // the point where the replaced countdown would have ended, and the count must still be 1.
        passUntil(() -> ends[0] > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, ends[0]);
        // hidden before its last second: its music stops with it
        countDown.onShowBox(mActivity, layout, 20000, match);
        assertTrue(musicPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        countDown.onHindBox(mActivity, layout);
        assertFalse(musicPlaying());

        // a question hidden in the second after its time ran out reports nothing afterwards
        PostBean ask = new PostBean();
        // Fetches the questions for this match's dtcId.
        ask.dtcId = match.dtcId;
        VipQuestionBean questions = RetrofitHelper.getBaseApi().getVipDTTMList(token, JsonUtil.objectToJson(ask)).blockingFirst();
        List<String> reports = new ArrayList<>();
        VipAnswerBox answers = VipAnswerBox.getInstance();
        answers.setOnListener(new VipAnswerBox.OnListener() {
            public void onFinish(int index, PostSubmitBean list) {
                reports.add("done");
            }

            public void selectError(PostSubmitBean list) {
                reports.add("wrong");
            }

            public void doReliveCard() {
                reports.add("revive");
            }
        });
        answers.onShowBox(mActivity, layout, questions, 0);
        assertTrue(musicPlaying());
        // 10.5 s is just past the answer time; the following 2 s must bring no listener call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        answers.onHindBox(mActivity, layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reports.isEmpty());
        assertFalse(musicPlaying());
        c.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ helpers

    /** A VIP user enrolled in the first VIP match, 50 s before its start, opens the quiz. */
    private ActivityController<AnswerVipActivity> enterFirstMatch(int reviveCards) throws Exception {
        mUser = server.addUser("小红");
        // The server record is given VIP status and the revive cards before signIn.
        mUser.isvip = 1;
        mUser.reviveCard = reviveCards;
        signIn(mUser);
        ApiServer.Match m = server.vipMatches().get(0);
        m.members.add(mUser.userId);
        // The offset is startTime minus 50000 ms minus local time, so local time plus the offset
        // equals 50 s before the start.
        server.setClockOffset(m.startTime - 50000 - System.currentTimeMillis());
        VipBean vip = RetrofitHelper.getBaseApi().getVipNet(BaseApplication.getInstance().getToken(),
                JsonUtil.objectToJson(new PostBean())).blockingFirst();
        // The screen receives the match through the "intent_vipbean" extra.
        Intent intent = new Intent(app, AnswerVipActivity.class).putExtra("intent_vipbean", vip.list.get(0));
        ActivityController<AnswerVipActivity> c = Robolectric.buildActivity(AnswerVipActivity.class, intent).setup();
        mActivity = c.get();
        await(() -> mActivity.findViewById(R.id.minute_tv) != null);
        return c;
    }

    /** Picks the right (or a wrong) option of the shown question and lets its 10 s run out. */
    private void answer(int round, int index, boolean right) throws Exception {
        // The expected question is taken from the activity's own loaded list, indexed by round and
        // then by question.
        VipQuestionBean.ListBean q = mActivity.mVipQuestionBean.list.get(round).list.get(index);
        final TextView content = mActivity.findViewById(R.id.answer_content_tv);
        assertEquals(q.content, text(content));
        // selects holds the options separated by underscores. The right pick is the index of
        // rightAnswer; a wrong pick is the next index, wrapping round, so a right answer at 3 of 4
        // gives 0.
        String[] options = q.selects.split("_");
        int pick = Arrays.asList(options).indexOf(q.rightAnswer);
        mActivity.findViewById(OPTIONS[right ? pick : (pick + 1) % options.length]).performClick();
        // The step is done when the content view is replaced or its text changes, meaning a new
        // question or a result box is showing.
        passUntil(() -> mActivity.findViewById(R.id.answer_content_tv) != content || !q.content.equals(text(content)));
    }

    /** Lets the main looper's clock run, half a second at a time, until the check holds. */
    private static void passUntil(Check check) throws Exception {
        // 200 steps of 500 ms make 100 s of looper time. The 20 ms real sleep lets work on other
        // threads post back before the next step.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached in 100 s of app time");
    }
}
