/*
 * Shows a centered countdown box in a caller's RelativeLayout with the bonus total, ticks minutes
 * and seconds down once a second while music plays, and forwards the end of the count and taps on
 * the add-times button to one listener. A single shared instance comes from getInstance, and its
 * text views, timer and handler live in fields, so only the most recently shown box is updated.
 * onShowBox always calls onHindBox first, which cancels the timer, drops the pending 00:00 step,
 * stops the music and empties the container before new views go in.
 */
package com.raldavex.king.view.free;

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
import com.raldavex.king.bean.FreeBean;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.LogUtil;
import com.raldavex.king.vioce.MediaDownManager;

public class FreeCountDownBox implements View.OnClickListener{
    /**
     * Filled lazily by getInstance; the field is public, so other code can also read or replace
     * it.
     */
    public static FreeCountDownBox mFreeCountDownBox = null;

    private OnListener mListener;

    private TextView mMinuteTv,mSecondTv;

    private CountDownTimer mTimer;
    // This box's delayed steps go through its own handler, so hiding the box can drop them.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Returns the timer made by the latest onShowBox, or null if no box was ever shown; a hide
     * cancels it but leaves it here.
     */
    public CountDownTimer getTimer(){
        return mTimer;
    }

    /**
     * Creation is checked twice, the second time under the class lock, so callers share one
     * instance from the first use on.
     */
    public static FreeCountDownBox getInstance(){
        if(mFreeCountDownBox == null){
            synchronized (FreeCountDownBox.class) {
                if(mFreeCountDownBox == null){
                    mFreeCountDownBox = new FreeCountDownBox();
                }
            }
        }
        return mFreeCountDownBox;
    }


    public void onShowBox(Context context, RelativeLayout relativeLayout,long deadline,FreeBean.ListBean listBean) {
        // A countdown still running from an earlier show is stopped with its views.
        onHindBox(context, relativeLayout);
        View inflate = LayoutInflater.from(context).inflate(R.layout.box_free_count_down, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(inflate,lp);
        inflate.findViewById(R.id.add_times_tv).setOnClickListener(this);
        TextView bonus_total_tv = inflate.findViewById(R.id.bonus_total_tv);
        // Divides by 100.0 and truncates toward zero, so an AllMoney of 12345 shows as 123.
        int money = (int)(listBean.AllMoney/100.0);
        bonus_total_tv.setText(money+"");

        mMinuteTv = inflate.findViewById(R.id.minute_tv);
        mSecondTv = inflate.findViewById(R.id.second_tv);

        // Music starts before the timer and is stopped by the delayed runnable below, or by
        // onHindBox when the box goes first.
        MediaDownManager.getInstance().playMusic(1);
        // deadline is the total length in milliseconds, not a clock time, and ticks are asked for
        // every 1000 ms.
        mTimer = new CountDownTimer(deadline,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are split into minutes and seconds; 65,400 ms gives 65 s, so
                // 1 and 5, shown as 01:05. Minutes are never wrapped into hours, so 3,725 s shows
                // as 62:05.
                long time = millisUntilFinished / 1000;
                long minute = time / 60;
                long second = time % 60;
                String m = minute<10 ? "0"+minute :""+ minute;
                String s = second<10 ? "0"+second :""+ second;
                if(mMinuteTv !=null){
                    mMinuteTv.setText(m);
                }
                if(mSecondTv != null){
                    mSecondTv.setText(s);
                }
                LogUtil.e(m+":"+s);
                // CountDownTimer does not tick at zero, so 00:00 is painted one second later by
                // hand; if no tick lands on exactly one second, onHindBox stops the music.
                if(time == 1){
                    //最后一秒过后再等1秒，界面显示00:00并停止音乐
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("00:00");
                            if(mMinuteTv !=null){
                                mMinuteTv.setText("00");
                            }
                            if(mSecondTv != null){
                                mSecondTv.setText("00");
                            }
                            MediaDownManager.getInstance().stopMusic();
                        }
                    },1000);
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the timer reaches its end; a cancel from onHindBox suppresses it,
                // and with no listener nothing happens.
                if(mListener != null){
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();

    }

    public void onHindBox(Context context, RelativeLayout relativeLayout){
        // The timer, its pending 00:00 step and the music all stop with the box.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        MediaDownManager.getInstance().stopMusic();
        relativeLayout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // A tap passes only when DoubleClickUtil.isFastClick returns true, and only the add-times
        // button is routed, to onComfirm.
        if(DoubleClickUtil.isFastClick()){
            if(mListener == null){
                return;
            }
            switch (v.getId()){
                case R.id.add_times_tv:
                    mListener.onComfirm();
                    break;
            }
        }
    }

    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    public interface OnListener{
        void onFinish();
        void onComfirm();

    }
}
