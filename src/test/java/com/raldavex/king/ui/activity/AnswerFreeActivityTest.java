/*
 * Drives the free quiz screen end to end against the test server from HostTestBase. A signed-in
 * user opens the quiz from the home tab a minute before it starts, the countdown runs on the
 * looper clock, and questions are answered by matching the shown text against RIGHT. The win, lose
 * and share outcomes are then checked both in the UI and on the server's user record. The two
 * activity controllers are kept in fields, which closeScreens tears down after each test. The last
 * test drives the countdown and answer boxes directly, to check that showing a box again or hiding
 * it stops its timers and music.
 */
package com.raldavex.king.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.FreeBean;
import com.raldavex.king.bean.FreeQuestionBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.dialog.LeaveDialog;
import com.raldavex.king.ui.fragment.HomeFragment;
import com.raldavex.king.ui.fragment.PersonalFragment;
import com.raldavex.king.view.free.FreeAnswerBox;
import com.raldavex.king.view.free.FreeCountDownBox;
import com.raldavex.king.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerFreeActivityTest extends HostTestBase {

    /** The free quiz's questions (quiz.json, group 1) and their right answers. */
    private static final Map<String, String> RIGHT = new HashMap<>();

    static {
        // Keys must equal the shown question text exactly. For a missing question answer gets
        // null, and then answer(true) clicks nothing.
        RIGHT.put("一年有多少个月？", "12个");
        RIGHT.put("中国的首都是哪座城市？", "北京");
        RIGHT.put("水在标准大气压下的沸点是多少摄氏度？", "100");
    }

    /**
     * main hosts the home tab and quiz is the quiz screen. Either stays null in a test that never
     * opens it, which closeScreens checks for.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<AnswerFreeActivity> quiz;

    @After
    public void closeScreens() {
        // A quiz that is already destroyed is skipped, so teardown never runs twice.
        if (quiz != null && !quiz.get().isDestroyed()) {
            quiz.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Searches the root view of the given tab fragment inside MainActivity, so main must already
     * be set up.
     */
    private View tab(Class<? extends Fragment> cls, int id) {
        return tabView(main.get(), cls).findViewById(id);
    }

    /** A view of the box shown in the quiz screen's box layout, or null. */
    private View box(int id) {
        // The search is limited to box_layout, so an id that also exists on the outer screen, such
        // as number_tv, resolves to the box's view here.
        return quiz.get().findViewById(R.id.box_layout).findViewById(id);
    }

    private String boxText(int id) {
        return text(box(id));
    }

    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it polled. await repeats the poll
        // until some activity start has been recorded.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in; the quiz starts in a minute: the home tab's "进入答题" applies and opens the quiz. */
    private void enterQuiz(ApiServer.User u) throws Exception {
        server.setClockOffset(60000);
        signIn(u);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView enter = (TextView) tab(HomeFragment.class, R.id.answer_tv);
        await(() -> "进入答题".contentEquals(enter.getText()));
        click(enter);
        Intent open = nextStarted();
        assertEquals(AnswerFreeActivity.class.getName(), open.getComponent().getClassName());
        // main is only paused, not destroyed, so its home tab can still be read and it can be
        // resumed later.
        main.pause();
        quiz = Robolectric.buildActivity(AnswerFreeActivity.class, open).setup();
        assertEquals(0, u.freeCount);
        assertTrue(server.freeMatch().members.contains(u.userId));
        // minute_tv appears once the countdown box has been shown.
        await(() -> box(R.id.minute_tv) != null);
    }

    /** Runs the clock until the countdown ends and the first question shows. */
    private void waitForQuestions() {
        // 650 steps of 100 ms give 65 s of looper time, enough for the one-minute countdown. The
        // loop stops as soon as the question text appears.
        for (int i = 0; i < 650 && box(R.id.answer_content_tv) == null; i++) {
            idle(100);
        }
        // The two counters, read together, must say 1/3: the first of three questions.
        assertEquals("1/3", boxText(R.id.current_num_tv) + boxText(R.id.total_num_tv));
    }

    /** Picks the right (or a wrong) option of the question shown, then lets its ten seconds run out. */
    private void answer(boolean right) {
        // Options read as letter, dot and text, for example "B." followed by the answer. With
        // right true the first option equal to that string is clicked; with right false the first
        // one that differs. The click goes to the option text's parent view.
        String answer = RIGHT.get(boxText(R.id.answer_content_tv));
        int[] options = {R.id.answer_a_tv, R.id.answer_b_tv, R.id.answer_c_tv};
        for (int i = 0; i < options.length; i++) {
            String option = boxText(options[i]);
            if (option.equals("ABC".charAt(i) + "." + answer) == right) {
                click((View) box(options[i]).getParent());
                break;
            }
        }
        // 11 s is one second past the answer time, so the box has moved on before the next call
        // reads it.
        idle(11000);
    }

    @Test
    public void allRightWinsTheShareAndSeeMoneyOpensTheMeTab() throws Exception {
        ApiServer.User u = server.addUser("小王");
        enterQuiz(u);
        assertEquals("0", ((TextView) quiz.get().findViewById(R.id.times_tv)).getText().toString());

        // the countdown runs to the server's start time; the member count is polled every 8 s meanwhile
        assertEquals("00", boxText(R.id.minute_tv));
        int seconds = Integer.parseInt(boxText(R.id.second_tv));
        assertTrue(seconds > 30);
        // A second member is added on the server; number_tv should show it only after the next
        // 8-second poll.
        server.freeMatch().members.add("10999");
        idle(8100);
        // After 8.1 s the seconds shown must be exactly 8 lower, for example 55 becoming 47.
        assertEquals(seconds - 8, Integer.parseInt(boxText(R.id.second_tv)));
        await(() -> "2人".contentEquals(((TextView) quiz.get().findViewById(R.id.number_tv)).getText()));

        waitForQuestions();
        // event 5: the home button shows the quiz going (home does not poll while paused)
        TextView enter = (TextView) tab(HomeFragment.class, R.id.answer_tv);
        // The paused home tab already shows the running state and a disabled button.
        assertEquals("答题进行中", enter.getText().toString());
        assertFalse(enter.isEnabled());
        // Just after a question shows, at least 9 of its 10 seconds remain. Three seconds later
        // the counter must be exactly 3 lower.
        int left = Integer.parseInt(boxText(R.id.count_down_tv));
        assertTrue(left >= 9);
        idle(3000);
        assertEquals(left - 3, Integer.parseInt(boxText(R.id.count_down_tv)));

        // back while answering asks first
        quiz.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof LeaveDialog && leave.isShowing());
        // Cancel must leave the quiz running.
        click(leave.findViewById(R.id.cancel_tv));
        assertFalse(quiz.get().isFinishing());

        answer(true);
        answer(true);
        answer(true);
        await(() -> box(R.id.see_money) != null);
        // AllMoney 5000000 / countLimit 1000 = 5000 cents
        assertEquals("¥50.00", boxText(R.id.number_tv));
        // The prize is credited both to the server's user and to the app's cached user bean.
        assertEquals(5000, u.money);
        assertEquals(5000, BaseApplication.getInstance().getUserBean().money);

        click(box(R.id.see_money));
        assertTrue(quiz.get().isFinishing());
        // Resuming main after see_money closed the quiz should move the pager to item 3, where the
        // personal tab shows the credited balance.
        main.resume();
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        await(() -> pager.getCurrentItem() == 3);
        assertEquals("¥50.00", ((TextView) tab(PersonalFragment.class, R.id.balance_money_tv)).getText().toString());
    }

    @Test
    public void wrongAnswerSubmitsAndTheLoseBoxSharesForAChance() throws Exception {
        ApiServer.User u = server.addUser("小李");
        server.freeMatch().members.add("10999");   // another applicant, who answers nothing
        enterQuiz(u);
        waitForQuestions();
        answer(true);
        // The right first answer moved the quiz on to question 2.
        assertEquals("2", boxText(R.id.current_num_tv));
        answer(false);
        await(() -> box(R.id.content_tv) != null);
        // One player is beaten: the other member, who answered nothing.
        assertEquals("很遗憾，答错了！\n你打败了全国1人", boxText(R.id.content_tv));
        assertEquals(0, u.money);

        // share from the lose box: WeChat answers through WXEntryActivity, the server gives a chance
        click(box(R.id.chat_iv));
        Intent wx = nextStarted();
        // The quiz is paused while WXEntryActivity handles the started intent, and resumed once
        // the success toast shows.
        quiz.pause();
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        quiz.resume();
        // The share raised the server's freeCount from 0 to 1, and times_tv shows the new value.
        assertEquals(1, u.freeCount);
        assertEquals("1", ((TextView) quiz.get().findViewById(R.id.times_tv)).getText().toString());

        // after the result, back closes at once
        click(quiz.get().findViewById(R.id.back_iv));
        assertTrue(quiz.get().isFinishing());
        // No LeaveDialog is shown: once the result is up, back closes without asking.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LeaveDialog);
    }

    @Test
    public void answersMatchWithoutSurroundingSpacesAndAnUnpickedQuestionIsWrong() throws Exception {
        server.setAnswer(1001, " 12个 ");    // stored with spaces around it
        server.setAnswer(1002, "南京");      // matches none of the options
        enterQuiz(server.addUser("小张"));
        waitForQuestions();
        // The padded stored answer still counts as right, since question 2 follows.
        answer(true);
        assertEquals("2", boxText(R.id.current_num_tv));
        idle(11000);                         // nothing picked
        await(() -> box(R.id.content_tv) != null);
        // Zero players beaten, because this match has no other member.
        assertEquals("很遗憾，答错了！\n你打败了全国0人", boxText(R.id.content_tv));
    }

    @Test
    public void boxesShownAgainOrHiddenStopTheirTimersPostedStepsAndMusic() throws Exception {
        signIn(server.addUser("小赵"));     // sounds on
        soundsPlay();
        // The activity is built without an intent; its boxes are then driven directly on
        // box_layout.
        quiz = Robolectric.buildActivity(AnswerFreeActivity.class).setup();
        RelativeLayout layout = quiz.get().findViewById(R.id.box_layout);

        // the countdown shown again while counting: only the new one runs, and it ends once
        int[] ends = {0};
        FreeCountDownBox countDown = FreeCountDownBox.getInstance();
        countDown.setOnListener(new FreeCountDownBox.OnListener() {
            public void onFinish() {
                ends[0]++;
            }

            public void onComfirm() {
            }
        });
        FreeBean.ListBean match = new FreeBean.ListBean();
        countDown.onShowBox(quiz.get(), layout, 20000, match);
        countDown.onShowBox(quiz.get(), layout, 5000, match);
        // A 20 s countdown is replaced by a 5 s one. Over 25 s there is only one onFinish, so the
        // replaced countdown's timer must have stopped.
        idle(25000);
        assertEquals(1, ends[0]);
        // hidden before its last second: its music stops with it
        countDown.onShowBox(quiz.get(), layout, 20000, match);
        assertTrue(musicPlaying());
        idle(3000);
        countDown.onHindBox(quiz.get(), layout);
        assertFalse(musicPlaying());

        // a question hidden in the second after its time ran out reports nothing afterwards
        PostBean ask = new PostBean();
        ask.dtcId = 101;
        // The questions come from the test server through the app's own API call, blocking until
        // they arrive.
        FreeQuestionBean questions = RetrofitHelper.getBaseApi().getFreeDTTMListNet_v2(
                BaseApplication.getInstance().getToken(), JsonUtil.objectToJson(ask)).blockingFirst();
        List<String> reports = new ArrayList<>();
        FreeAnswerBox answers = FreeAnswerBox.getInstance();
        answers.setOnListener(new FreeAnswerBox.OnListener() {
            public void selectError(PostSubmitBean list) {
                reports.add("wrong");
            }

            public void onFinish(int index, PostSubmitBean list) {
                reports.add("done");
            }
        });
        answers.onShowBox(quiz.get(), layout, questions, 0);
        assertTrue(musicPlaying());
        // 10.5 s is just past the ten-second answer time. The following 2 s would reach any step
        // posted for it, yet the listener must not be called.
        idle(10500);
        answers.onHindBox(quiz.get(), layout);
        idle(2000);
        assertTrue(reports.isEmpty());
        assertFalse(musicPlaying());
    }
}
