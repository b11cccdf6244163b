/*
 * Runs a timed multiple-choice round over one group of questions inside a layout the caller passes
 * in, one question at a time. onShowBox picks the group by index, starts a submission record and
 * inflates the box. onAnswer fills in a question and starts a 10-second timer, and clicks reach
 * onSelectAnswer through onClick. When the timer ends, its onFinish scores the pick, colours the
 * options and, one second later, either shows the next question or reports to the listener. All
 * progress lives in fields of the shared instance, so a new onShowBox replaces the running round
 * and onHindBox stops it.
 */
package com.raldavex.king.view.vip;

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
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.VipQuestionBean;
import com.raldavex.king.bean.post.PostSubmitBean;
import com.raldavex.king.vioce.MediaDownManager;

/**
 * 挑战答题页面
 */
public class VipAnswerBox implements View.OnClickListener {

    /**
     * Lazily created shared instance; every caller of getInstance gets this one object, with its
     * views, timer, listener and round state.
     */
    public static VipAnswerBox mVipAnswerBox;

    private Context mContext;
    /**
     * view
     */
    private TextView mCountDownTv, mContentTv;
    private RelativeLayout mALayout, mBLayout, mCLayout, mDLayout;
    private TextView mATv, mBTv, mCTv, mDTv;
    private TextView mCurrentNumTv, mTotalNumTv;
    private TextView mANumTv, mBNumTv, mCNumTv, mDNumTv;
    private OnListener mListener;
    private CountDownTimer mTimer;
    // This box's delayed steps go through its own handler, so hiding the box can drop them.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDownTime; // 已用时间（毫秒）
    /**
     * Elapsed time copied from mDownTime when an option is picked, so it moves in one-second tick
     * steps; 0 means no pick yet on this question.
     */
    private long mSelectTime;
    /**
     * 参数
     */
    private String[] mSplit;
    private int mStatus = 0; // 0 答题中 1 选择后 2 错误或正确后
    private int mIndex = 0; // 总
    private int mIndexSec = 0; // 当前组内题目index
    private int mSelectIndex = -1; // 实际选择index
    private int mRightIndex = -1; // 正确index
    private boolean mIsSelectAnswer = false; // 是否选择答案？
    VipQuestionBean mVipQuestionBean;
    /**
     * One submission per onShowBox call. It carries the group's ids, gets one entry per scored
     * question, and is handed to the listener on a wrong answer or at the end of the group.
     */
    PostSubmitBean mPostList;

    public static VipAnswerBox getInstance() {
        if (mVipAnswerBox == null) {
            synchronized (VipAnswerBox.class) {
                if (mVipAnswerBox == null) {
                    mVipAnswerBox = new VipAnswerBox();
                }
            }
        }
        return mVipAnswerBox;
    }

    /**
     * 展示答题
     */
    public void onShowBox(final Context context, final RelativeLayout answerLayout, VipQuestionBean vipQuestionBean, int index) {
        mVipQuestionBean = vipQuestionBean;
        // mIndex selects the group in mVipQuestionBean.list and mIndexSec the question inside it;
        // each show starts at the group's first question.
        mIndex = index;
        mIndexSec = 0;

        mContext = context;

        // 提交数据
        mPostList = new PostSubmitBean();
        VipQuestionBean.ListBeanX listBeanX = mVipQuestionBean.list.get(index);
        mPostList.dtcId = mVipQuestionBean.dtcId;
        mPostList.userId = BaseApplication.getInstance().getUserId_2();
        mPostList.lcId = listBeanX.lcId;
        mPostList.dtId = listBeanX.dtId;

        // A question still counting from an earlier show stops with the old views.
        onHindBox(context, answerLayout);
        View view = LayoutInflater.from(context).inflate(R.layout.box_free_answer, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.center_in);
        view.setAnimation(animation);
        answerLayout.addView(view, lp);
        // 初始化
        mCountDownTv = (TextView) view.findViewById(R.id.count_down_tv);
        mContentTv = (TextView) view.findViewById(R.id.answer_content_tv);
        mALayout = (RelativeLayout) view.findViewById(R.id.answer_a_layout);
        mATv = (TextView) view.findViewById(R.id.answer_a_tv);
        mANumTv = (TextView) view.findViewById(R.id.answer_a_num_tv);
        mBLayout = (RelativeLayout) view.findViewById(R.id.answer_b_layout);
        mBTv = (TextView) view.findViewById(R.id.answer_b_tv);
        mBNumTv = (TextView) view.findViewById(R.id.answer_b_num_tv);
        mCLayout = (RelativeLayout) view.findViewById(R.id.answer_c_layout);
        mCTv = (TextView) view.findViewById(R.id.answer_c_tv);
        mCNumTv = (TextView) view.findViewById(R.id.answer_c_num_tv);
        mDLayout = (RelativeLayout) view.findViewById(R.id.answer_d_layout);
        mDTv = (TextView) view.findViewById(R.id.answer_d_tv);
        mDNumTv = (TextView) view.findViewById(R.id.answer_d_num_tv);

        mCurrentNumTv = (TextView) view.findViewById(R.id.current_num_tv);
        mTotalNumTv = (TextView) view.findViewById(R.id.total_num_tv);

        mALayout.setOnClickListener(this);
        mBLayout.setOnClickListener(this);
        mCLayout.setOnClickListener(this);
        mDLayout.setOnClickListener(this);

        onAnswer();
    }

    /**
     * Resets the per-question pick state and backgrounds, then loads the question at
     * mIndex/mIndexSec. It is called from onShowBox and, one second after a right answer that is
     * not the group's last, from the timer's onFinish.
     */
    private void onAnswer() {
        mIsSelectAnswer = false;
        mSelectIndex = -1;
        mRightIndex = -1;
        mSelectTime = 0;
        // 重置
        mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));

        VipQuestionBean.ListBeanX listBeanX = mVipQuestionBean.list.get(mIndex);
        VipQuestionBean.ListBean listBean = listBeanX.list.get(mIndexSec);

        // The trimmed values are written back into the question bean, so only the outer ends are
        // trimmed; pieces from the split below keep their own spaces.
        listBean.rightAnswer = listBean.rightAnswer.trim();
        listBean.selects = listBean.selects.trim();
        mContentTv.setText(listBean.content);

        // Options are underscore-separated, e.g. "red_blue_green" gives three options and hides D,
        // while "a_b_c_d" shows all four.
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
        mTotalNumTv.setText("/" + listBeanX.list.size());
        mCurrentNumTv.setText("" + (mIndexSec + 1));
        mCountDownTv.setText("10");
        // mRightIndex is the first option equal to the stored answer, e.g. answer "blue" in
        // "red_blue_green" gives 1; with no match it stays -1 and no option turns green.
        for (int i = 0; i < mSplit.length; i++) {
            if (listBean.rightAnswer.equals(mSplit[i])) {
                mRightIndex = i;
                break;
            }
        }
        mStatus = 0;

        MediaDownManager.getInstance().playMusic(2);

        // A new ten-second timer with one-second ticks is made for each question and replaces
        // mTimer, so onHindBox cancels the latest one.
        mTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // mDownTime is elapsed milliseconds, e.g. 6500 left gives 3500 elapsed, and the
                // display shows 6 because the seconds are truncated.
                mDownTime = 10000 - millisUntilFinished;
                long time = millisUntilFinished / 1000;
                mCountDownTv.setText(time + "");
                // The display reaches 0 and the music stops through this posted step, about one
                // second after the tick that shows 1.
                if (time == 1) {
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
                mCountDownTv.setText("0");
                // State 2 keeps clicks ignored while the result shows, until onAnswer sets state 0
                // for the next question.
                mStatus = 2;
                // 展示正确答案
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
                // 展示错误答案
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
                // 下一步
                VipQuestionBean.ListBeanX listBeanX = mVipQuestionBean.list.get(mIndex);
                PostSubmitBean.ListBean bean = new PostSubmitBean.ListBean();
                VipQuestionBean.ListBean listBean = listBeanX.list.get(mIndexSec);
                // No pick leaves mSelectTime at the 0 set in onAnswer, so an unanswered question
                // is sent as 10000 ms.
                bean.asTime = mSelectTime;
                if (mSelectTime == 0) {
                    bean.asTime = 10000;
                }
                bean.tId = listBean.tId;
                // Only an answer the user picked can be right, even when the stored answer
                // matches no option.
                if (mIsSelectAnswer && mRightIndex == mSelectIndex) {
                    bean.isRight = 1;
                } else {
                    // A miss is forgiven once. If the app-wide mIsReLive flag is still false and
                    // the user holds a revive card, one card is spent and saved back, the listener
                    // is told, and the answer counts as right. This box never clears the flag, so
                    // after that a miss leaves isRight at whatever the new ListBean starts with.
                    if (!BaseApplication.getInstance().mIsReLive) {
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        if (userBean.reviveCard > 0) {
                            userBean.reviveCard -= 1;
                            BaseApplication.getInstance().setUserBean(userBean);
                            if (mListener != null) {
                                mListener.doReliveCard();
                            }
                            bean.isRight = 1;
                            BaseApplication.getInstance().mIsReLive = true;
                        } else {
                            bean.isRight = 0;
                        }
                    }
                }
                mPostList.list.add(bean);

                // Each outcome waits one second so the coloured options stay visible; the posts go
                // through mHandler and are dropped if the box is hidden first.
                if (bean.isRight == 0) {
                    // Without a listener, a wrong answer or a finished group just leaves the box
                    // showing its last result.
                    if (mListener != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListener.selectError(mPostList);
                            }
                        }, 1000);
                    }
                } else {
                    mIndexSec = mIndexSec + 1;
                    // After the group's last question, e.g. the third of three, mIndexSec equals
                    // the size and the group is reported; otherwise the next question loads into
                    // the same views.
                    if (mVipQuestionBean.list.get(mIndex).list.size() == mIndexSec) {
                        if (mListener != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onFinish(mIndex, mPostList);
                                }
                            }, 1000);

                        }
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onAnswer();
                            }
                        }, 1000);
                    }
                }
            }
        };
        mTimer.start();
    }

    /**
     * 隐藏答题
     */
    public void onHindBox(Context context, RelativeLayout layout) {
        // The timer, the steps it already posted and the music all stop with the box.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        MediaDownManager.getInstance().stopMusic();
        // Every child of the given layout is removed, not only the view this box added.
        layout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Only state 0 accepts a click, so the first pick on each question is final; the timer
        // keeps running after a pick and scoring waits for it to end.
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
     * Records the pick and its elapsed time and marks it yellow after resetting all four
     * backgrounds; right or wrong is decided only in the timer's onFinish.
     */
    private void onSelectAnswer(int index) {
        mSelectIndex = index;
        mIsSelectAnswer = true;

        mStatus = 1;
        // 重置
        mALayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mBLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mCLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        mDLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_borld));
        // 选中，回答正确或错误前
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
        mSelectTime = mDownTime;
    }

    public void setOnListener(OnListener onListener) {
        mListener = onListener;
    }

    /**
     * Called from the timer's onFinish: doReliveCard directly, the other two one second later
     * through mHandler.
     */
    public interface OnListener {
        // 继续,下一个知识点
        void onFinish(int index, PostSubmitBean postSubmitBean);

        // 答错了
        void selectError(PostSubmitBean postSubmitBean);

        // 使用复活卡
        void doReliveCard();
    }
}
