/*
 * Runs one group of a timed multiple-choice quiz inside a caller's RelativeLayout through one
 * shared instance. onShowBox selects the group, starts a fresh submission record and calls
 * onAnswer. onAnswer shows each sub-question under a 10-second CountDownTimer, and clicks are
 * taken only while mStatus is 0. When the timer ends, the right and picked options are coloured
 * and a result entry is added. Then one of three things happens: a wrong or missing answer goes to
 * selectError, the box moves to the next sub-question, or, after the last one, onFinish gets the
 * whole record. Every delayed step goes through mHandler, so onHindBox can cancel them along with
 * the timer.
 */
package com.raldavex.king.view.free;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.FreeQuestionBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.vioce.MediaDownManager;

/**
 * The fields hold the views of the box shown most recently plus one question's state; each
 * onShowBox call rebinds them, and each onAnswer call resets the state.
 */
public class FreeAnswerBox implements View.OnClickListener {

    private TextView mCountDownTv;             // 倒计时
    private TextView mContentTv;               // 题目

    private RelativeLayout mALayout;
    private TextView mATv;
    private TextView mANumTv;

    private RelativeLayout mBLayout;
    private TextView mBTv;
    private TextView mBNumTv;

    private RelativeLayout mCLayout;
    private TextView mCTv;
    private TextView mCNumTv;

    private RelativeLayout mDLayout;
    private TextView mDTv;
    private TextView mDNumTv;

    private TextView mCurrentNumTv;            // 当前进度
    private TextView mTotalNumTv;              // 全部
    /**
     * Public as well as returned by getInstance; both give the same object once it is created.
     */
    public static FreeAnswerBox mFreeAnswerBox;
    private Context mContext;

    private int mStatus = 0;                  // 默认是0(可以选择) 1(已选择不可再选) 2(倒计时结束不能选择了)
    private int mIndex = 0;                   // 大题

    private int mIndexSec = 0;                // 小题
    private CountDownTimer mTimer;
    // This box's delayed steps go through its own handler, so hiding the box can drop them.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The index picked by the user, 0 to 3 for A to D, or -1 while nothing is picked.
     */
    private int mSelectIndex = -1;
    /**
     * The index of the option matching rightAnswer, or -1 when no option matches.
     */
    private int mRightIndex = -1;
    private boolean mIsSelectAnswer = false;  // 是否选择答案
    /**
     * The options of the current sub-question, split from selects on "_".
     */
    private String[] mSplit;
    FreeQuestionBean mFreeQuestionBean;       // 所有的题目答案

    private long mDownTime;                   // 倒计时已经过去的时间
    private long mSelectTime;                 // 选择的答案时间

    /**
     * The result for the current group: onShowBox sets its ids, each finished sub-question adds
     * one ListBean, and the record is then handed to the listener.
     */
    PostSubmitBean mPostList;

    private OnListener mListener;

    /**
     * The null check is repeated under the lock, so concurrent first calls still create one
     * instance.
     */
    public static FreeAnswerBox getInstance() {
        if (mFreeAnswerBox == null) {
            synchronized (FreeAnswerBox.class) {
                if (mFreeAnswerBox == null) {
                    mFreeAnswerBox = new FreeAnswerBox();
                }
            }
        }
        return mFreeAnswerBox;
    }

    /**
     * 展示Box
     */
    public void onShowBox(Context context, RelativeLayout relativeLayout, FreeQuestionBean freeQuestionBean, int index) {
        // The sub-question index restarts at 0, so each show begins at the first question of group
        // index.
        mFreeQuestionBean = freeQuestionBean;       // 所有题目的数据
        mIndex = index;
        mIndexSec = 0;
        mContext = context;

        // A new record is made on every show, so results from an earlier group are never mixed in.
        mPostList = new PostSubmitBean();

        // index must be a valid position in freeQuestionBean.list; the group's ids are copied into
        // the record.
        FreeQuestionBean.ListBeanX listBeanX = mFreeQuestionBean.list.get(index);

        mPostList.dtcId = mFreeQuestionBean.dtcId;
        // The user id is taken from the application, not from the question data.
        mPostList.userId = BaseApplication.getInstance().getUserId_2();
        mPostList.lcId = listBeanX.lcId;
        mPostList.dtId = listBeanX.dtId;

        // The container is cleared first so only one box is ever shown in it; a question still
        // counting from an earlier show stops with it.
        onHindBox(context, relativeLayout);      // 移除旧View
        // The view is inflated without a parent; its layout params come from addView below
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.box_free_answer, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The entry animation is attached before the view is added, so it plays when the box first
        // draws.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.center_in);
        view.setAnimation(animation);
        relativeLayout.addView(view, lp);

        // The views are looked up in the new box, replacing references to the views that onHindBox
        // removed.
        mCountDownTv = view.findViewById(R.id.count_down_tv);
        mContentTv = view.findViewById(R.id.answer_content_tv);

        mALayout = view.findViewById(R.id.answer_a_layout);
        mATv = view.findViewById(R.id.answer_a_tv);
        mANumTv = view.findViewById(R.id.answer_a_num_tv);

        mBLayout = view.findViewById(R.id.answer_b_layout);
        mBTv = view.findViewById(R.id.answer_b_tv);
        mBNumTv = view.findViewById(R.id.answer_b_num_tv);

        mCLayout = view.findViewById(R.id.answer_c_layout);
        mCTv = view.findViewById(R.id.answer_c_tv);
        mCNumTv = view.findViewById(R.id.answer_c_num_tv);

        mDLayout = view.findViewById(R.id.answer_d_layout);
        mDTv = view.findViewById(R.id.answer_d_tv);
        mDNumTv = view.findViewById(R.id.answer_d_num_tv);

        mCurrentNumTv = view.findViewById(R.id.current_num_tv);
        mTotalNumTv = view.findViewById(R.id.total_num_tv);

        // All four option rows share this class's onClick, which tells them apart by view id.
        mALayout.setOnClickListener(this);
        mBLayout.setOnClickListener(this);
        mCLayout.setOnClickListener(this);
        mDLayout.setOnClickListener(this);

        onAnswer();        // 第一次进来的时候加载数据
    }

    /**
     * 加载答案
     */
    private void onAnswer() {

        // The per-question state is reset, so a pick or time from the previous sub-question does
        // not carry into this one.
        mIsSelectAnswer = false;
        mSelectIndex = -1;
        mRightIndex = -1;
        mSelectTime = 0;
        // Colours from the last reveal are cleared back to the plain white border.
        mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));

        FreeQuestionBean.ListBeanX listBeanX = mFreeQuestionBean.list.get(mIndex);    // 本条大题目的结构数据
        FreeQuestionBean.ListBean listBean = listBeanX.list.get(mIndexSec);           // 小题目的结构数据

        mContentTv.setText(listBean.content);

        // For example, "cat_dog_fox" gives three options with D hidden, and "a_b_c_d" shows all
        // four. A, B and C are read without a check, so selects must hold at least three parts.
        mSplit = listBean.selects.split("_");
        if (mSplit.length >= 4) {
            mDLayout.setVisibility(View.VISIBLE);

            mDTv.setText("D." + mSplit[3]);
        } else {
            mDLayout.setVisibility(View.GONE);
        }

        mATv.setText("A." + mSplit[0]);
        mBTv.setText("B." + mSplit[1]);
        mCTv.setText("C." + mSplit[2]);

        // Shows the group's size, for example "/5" for five sub-questions.
        mTotalNumTv.setText("/" + listBeanX.list.size());

        // Shows a 1-based position: mIndexSec 0 shows "1".
        mCurrentNumTv.setText("" + (mIndexSec + 1));

        // Starts at 10 to match the 10000 ms timer below.
        mCountDownTv.setText("10");

        // Compared without surrounding spaces; mRightIndex stays -1 when rightAnswer matches no
        // option.
        for (int i = 0; i < mSplit.length; i++) {
            if (listBean.rightAnswer.trim().equals(mSplit[i].trim())) {
                mRightIndex = i;            // 设置正确选项(初始)
                break;
            }
        }

        mStatus = 0;          // 可以点击

        // Music starts with each question; the delayed step in onTick, onHindBox or the next
        // question's setup stops it.
        MediaDownManager.getInstance().playMusic(2);

        // Runs for 10 seconds with a tick about every second; a new timer is made for each
        // sub-question.
        mTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The elapsed time in ms: with 7000 ms left, mDownTime becomes 3000. A pick
                // records the value from the last tick, so its time has whole-tick granularity.
                mDownTime = 10000 - millisUntilFinished;

                // Integer division rounds down: 6999 ms left shows "6".
                long time = millisUntilFinished / 1000;
                mCountDownTv.setText("" + time);

                // When "1" is shown, a step one second later shows "0" and stops the music before
                // the timer ends.
                if (time == 1) {   // 最后一秒停止播放
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCountDownTv.setText("0");
                            MediaDownManager.getInstance().stopMusic();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFinish() {
                // Clicks stop counting from here, and the green and red colours show the outcome.
                mCountDownTv.setText("0");
                mStatus = 2;         // 不可点击了
                // With mRightIndex at -1, no option turns green.
                switch (mRightIndex) {
                    case 0:
                        mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green_bg));
                        break;
                    case 1:
                        mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green_bg));
                        break;
                    case 2:
                        mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green_bg));
                        break;
                    case 3:
                        mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green_bg));
                        break;
                }

                // An unanswered question leaves mSelectIndex at -1, so nothing is marked red; only
                // the right option is shown.
                if (mRightIndex != mSelectIndex) {
                    switch (mSelectIndex) {
                        case 0:
                            mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_bg));
                            break;
                        case 1:
                            mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_bg));
                            break;
                        case 2:
                            mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_bg));
                            break;
                        case 3:
                            mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_bg));
                            break;
                    }
                }

                FreeQuestionBean.ListBeanX listBeanX = mFreeQuestionBean.list.get(mIndex);    // 本条大题目的结构数据

                PostSubmitBean.ListBean bean = new PostSubmitBean.ListBean();
                FreeQuestionBean.ListBean listBean = listBeanX.list.get(mIndexSec);

                // The stored strings are trimmed in place on the shared question data.
                listBean.rightAnswer = listBean.rightAnswer.trim();
                listBean.selects = listBean.selects.trim();

                // asTime is the time to answer in ms; a question with no recorded pick time counts
                // as the full 10000.
                bean.asTime = mSelectTime;
                if (mSelectTime == 0) {
                    bean.asTime = 10000;
                }
                bean.tId = listBean.tId;

                // Only an answer the user picked can be right, even when the stored answer
                // matches no option.
                if (mIsSelectAnswer && mRightIndex == mSelectIndex) {  // 选择正确
                    bean.isRight = 1;
                } else {
                    bean.isRight = 0;
                }
                // An entry is added for every sub-question reached, right or wrong, so the
                // record's length is how far the user got.
                mPostList.list.add(bean);

                // A wrong or missing answer ends the group: the listener gets the record one
                // second later and no further question is loaded.
                if (bean.isRight == 0) {    // 选择错误 直接完成

                    if (mListener != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListener.selectError(mPostList);
                            }
                        }, 1000);
                    }
                } else {      // 选择正确

                    // For example, in a group of 3, a right answer to the third question raises
                    // mIndexSec to 3, which equals the size, so the group is reported as finished.
                    mIndexSec++;
                    if (mFreeQuestionBean.list.get(mIndex).list.size() == mIndexSec) {    // 如果是最后一道题
                        if (mListener != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onFinish(mIndex, mPostList);  // 本次回答的结果
                                }
                            }, 1000);
                        }
                    } else {

                        // Without a listener, a correct last answer ends silently, but a non-last
                        // one still moves on to the next question.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onAnswer();     // 刷新下一条
                            }
                        }, 1000);
                    }
                }
            }
        };
        mTimer.start();
    }

    /**
     * 隐藏Box
     */
    public void onHindBox(Context context, RelativeLayout relativeLayout) {
        // Cancelling stops onFinish, and dropping this box's posts stops the steps it already
        // posted (the next question, the result, the 0 and music stop), from running after the box
        // is hidden; the music stops here instead.
        if (mTimer != null) {
            // Timer and handler are both cleared so a hidden box cannot advance to the next
            // question or report a result.
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        MediaDownManager.getInstance().stopMusic();
        // Every child of the container is removed, not only the box's view.
        relativeLayout.removeAllViews();  // 移除旧View
    }

    @Override
    public void onClick(View v) {
        // Only the first pick counts: onSelectAnswer sets mStatus to 1, and the timer's end sets
        // it to 2, after which clicks are ignored.
        if (mStatus == 0) {
            switch (v.getId()) {
                case R.id.answer_a_layout:
                    onSelectAnswer(0);
                    break;
                case R.id.answer_b_layout:
                    onSelectAnswer(1);
                    break;
                case R.id.answer_c_layout:
                    onSelectAnswer(2);
                    break;
                case R.id.answer_d_layout:
                    onSelectAnswer(3);
                    break;
            }
        }
    }

    /**
     * 选择了答案
     */
    private void onSelectAnswer(int index) {
        // The pick is only recorded here; whether it is right is decided when the timer ends.
        mSelectIndex = index;
        mIsSelectAnswer = true;
        mStatus = 1;

        // All four options are reset before the picked one is marked yellow, so only one is
        // highlighted.
        mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));

        switch (index) {
            case 0:
                mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_bg));
                break;
            case 1:
                mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_bg));
                break;
            case 2:
                mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_bg));
                break;
            case 3:
                mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_bg));
                break;
        }

        // The pick's time is the elapsed time at the latest tick, for example 3000 ms when picked
        // 3 seconds in.
        mSelectTime = mDownTime;
    }


    /**
     * The listener is stored on the shared instance and stays set across shows until it is
     * replaced.
     */
    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * 监听
     */
    public interface OnListener {

        /**
         * Gets the record whose last entry is the wrong or unanswered question.
         */
        void selectError(PostSubmitBean list);

        /**
         * Gets the group index passed to onShowBox and the record with one correct entry per
         * sub-question.
         */
        void onFinish(int index, PostSubmitBean list);
    }
}
