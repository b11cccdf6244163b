/*
 * Shows a centered box from box_vip_last in a caller's RelativeLayout and hides it with a
 * slide-out animation. The one instance comes from getInstance; a show empties the container
 * first, and a hide removes the views only after the animation ends, so they stay visible while it
 * runs.
 */
package com.raldavex.king.view.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.raldavex.king.R;

public class LastQuestionBox{
    public static LastQuestionBox mLastQuestionBox = null;

    private OnListener mListener;
    public static LastQuestionBox getInstance(){
        if(mLastQuestionBox == null){
            synchronized (LastQuestionBox.class) {
                if(mLastQuestionBox == null){
                    mLastQuestionBox = new LastQuestionBox();
                }
            }
        }
        return mLastQuestionBox;
    }


    public void onShowBox(Context context, RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        View inflate = LayoutInflater.from(context).inflate(R.layout.box_vip_last, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(inflate,lp);
    }

    public void onHindBox(Context context, RelativeLayout relativeLayout){
        // The animation runs on the whole container, not on the inflated box, so any other child
        // in it slides too and is then removed.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_left_out);
        relativeLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If onShowBox runs before this end callback, the new box is removed along with
                // the old one.
                relativeLayout.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    public interface OnListener{

    }
}
