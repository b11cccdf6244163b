/*
 * Shows a centered round-advance box with a three-second countdown, playing music until the count
 * hits zero and then telling the listener. onShowBox and mRunnable share mDownTime and
 * mCountDownTv, and the countdown runs on the application's handler, so every show resets the
 * count and takes over the views.
 */
package com.raldavex.king.view.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.vioce.MediaDownManager;

public class VipAdvancedBox{
    public static VipAdvancedBox mVipAdvancedBox = null;

    private OnListener mListener;
    /**
     * Points at the count text of the latest shown box; mRunnable writes to it on each step.
     */
    private TextView mCountDownTv;
    private int mDownTime = 3;
    public static VipAdvancedBox getInstance(){
        if(mVipAdvancedBox == null){
            synchronized (VipAdvancedBox.class) {
                if(mVipAdvancedBox == null){
                    mVipAdvancedBox = new VipAdvancedBox();
                }
            }
        }
        return mVipAdvancedBox;
    }


    /***
     * 晋级窗口
     * @param context
     * @param relativeLayout
     * @param level 等级
     */
    public void onShowBox(Context context, RelativeLayout relativeLayout, int level) {
        relativeLayout.removeAllViews();
        View inflate = LayoutInflater.from(context).inflate(R.layout.box_vip_advanced, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(inflate,lp);
        TextView advanced_tv = inflate.findViewById(R.id.advanced_tv);
        String n = "";
        // Level 0 announces round two, 1 round three and 2 round four; any other level leaves the
        // round number blank.
        if(level == 0){
            n = "二";
        }else if(level == 1){
            n = "三";
        }else if(level == 2){
            n = "四";
        }
        advanced_tv.setText("恭喜您，进入第"+n+"轮");
        mCountDownTv = inflate.findViewById(R.id.count_down_tv);

        mDownTime = 3;

        MediaDownManager.getInstance().playMusic(3);
        // A countdown still running from an earlier show is dropped, so only one chain counts.
        BaseApplication.getInstance().mHandler.removeCallbacks(mRunnable);
        BaseApplication.getInstance().mHandler.postDelayed(mRunnable,1000);

    }

    /**
     * Each run lowers the count by one and shows it: after 1 s it reads 2, after 2 s 1, and after
     * 3 s 0, when it stops the music and calls onFinish instead of posting again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
                mDownTime--;
                mCountDownTv.setText(mDownTime + "");
                if(mDownTime > 0){
                    BaseApplication.getInstance().mHandler.postDelayed(mRunnable,1000);
                }else{
                    MediaDownManager.getInstance().stopMusic();
                    // A listener must be set before the count reaches zero, since it is called
                    // here without a null check.
                    mListener.onFinish();
                }
        }
    };

    public void onHindBox(Context context, RelativeLayout relativeLayout){
        // The countdown stops with the views, so onFinish no longer comes.
        BaseApplication.getInstance().mHandler.removeCallbacks(mRunnable);
        relativeLayout.removeAllViews();
    }


    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    public interface OnListener{
        void onFinish();
    }
}
