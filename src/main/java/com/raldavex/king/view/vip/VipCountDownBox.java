/*
 * Shows a mm:ss countdown together with a count limit, a total and a name taken from a
 * VipBean.ListBean, in a layout the caller passes in. onShowBox clears any earlier countdown,
 * fills the views and runs a timer that updates the digits each second. When time runs out the
 * timer calls the listener's onFinish, and the add_times_tv button calls onComfirm. The shared
 * instance keeps the timer, its pending final step and the listener, and onHindBox stops the
 * timer, the step and the music.
 */
package com.raldavex.king.view.vip;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.LogUtil;
import com.raldavex.king.vioce.MediaDownManager;

/**
 * 倒计时
 */
public class VipCountDownBox implements View.OnClickListener {

    public static VipCountDownBox mVipCountDownBox;

    /**
     * view
     */
    private TextView mMinuteTv, mSecondTv;
    private OnListener mListener;
    private CountDownTimer mTimer;
    // This box's delayed steps go through its own handler, so hiding the box can drop them.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lets callers reach the timer directly; it is the one from the latest onShowBox, or null
     * before the first.
     */
    public CountDownTimer getTimer() {
        return mTimer;
    }

    public static VipCountDownBox getInstance() {
        if (mVipCountDownBox == null) {
            synchronized (VipCountDownBox.class) {
                if (mVipCountDownBox == null) {
                    mVipCountDownBox = new VipCountDownBox();
                }
            }
        }
        return mVipCountDownBox;
    }

    /**
     * 展示倒计时
     */
    public void onShowBox(Context context, RelativeLayout countDownLayout, long time, VipBean.ListBean vipBean) {
        // A countdown still running from an earlier show is stopped with its views.
        onHindBox(context, countDownLayout);
        View view = LayoutInflater.from(context).inflate(R.layout.box_vip_count_down, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        countDownLayout.addView(view, lp);

        view.findViewById(R.id.add_times_tv).setOnClickListener(this);

        TextView numberTv = (TextView) view.findViewById(R.id.number_tv);
        TextView bonusTotalTv = (TextView) view.findViewById(R.id.bonus_total_tv);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        mMinuteTv = (TextView) view.findViewById(R.id.minute_tv);
        mSecondTv = (TextView) view.findViewById(R.id.second_tv);

        numberTv.setText("" + vipBean.countLimit);
        // Integer division by 100 drops the remainder, e.g. 12345 shows 123.
        int allMoney = vipBean.AllMoney / 100;
        bonusTotalTv.setText("" + allMoney);
        nameTv.setText(vipBean.name);

        MediaDownManager.getInstance().playMusic(1);
        // time is the countdown length in milliseconds, with one tick per second.
        mTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Splits the remaining whole seconds into zero-padded fields, e.g. 125400 ms left
                // gives 125 s, shown as 02:05; 100 minutes or more shows three minute digits.
                long s = millisUntilFinished / 1000;
                long minute = s / 60;
                long second = s % 60;
                String minuteStr;
                if (minute < 10) {
                    minuteStr = "0" + minute;
                } else {
                    minuteStr = "" + minute;
                }
                String secondStr;
                if (second < 10) {
                    secondStr = "0" + second;
                } else {
                    secondStr = "" + second;
                }
                if (mMinuteTv != null) {
                    mMinuteTv.setText(minuteStr);
                }
                if (mSecondTv != null) {
                    mSecondTv.setText(secondStr);
                }
                LogUtil.e(minuteStr + ":" + secondStr);
                // The tick that shows 00:01 posts the final 00:00 and the music stop for one
                // second later, through mHandler so onHindBox can drop it.
                if (s == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("00:00");
                            if (mMinuteTv != null) {
                                mMinuteTv.setText("00");
                            }
                            if (mSecondTv != null) {
                                mSecondTv.setText("00");
                            }
                            MediaDownManager.getInstance().stopMusic();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFinish() {
                // Without a listener the countdown simply ends on 00:00.
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * 隐藏倒计时
     */
    public void onHindBox(Context context, RelativeLayout layout) {
        // The timer, its pending 00:00 step and the music all stop with the box.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        MediaDownManager.getInstance().stopMusic();
        layout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Handling goes on only when DoubleClickUtil.isFastClick() returns true and a listener is
        // set.
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_times_tv: // 继续挑战
                mListener.onComfirm();
                break;
        }
    }

    public void setOnListener(OnListener onListener) {
        mListener = onListener;
    }

    public interface OnListener {
        void onComfirm();

        void onFinish();
    }
}
