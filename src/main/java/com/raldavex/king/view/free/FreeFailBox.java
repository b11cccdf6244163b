/*
 * Shows a centered failure box in a caller's RelativeLayout with a message built from a number
 * string, and turns taps on its chat, friends and cancel buttons into listener calls. One shared
 * instance from getInstance holds the listener; each show empties the container before adding the
 * new views, and onHindBox simply empties it again.
 */
package com.raldavex.king.view.free;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;

public class FreeFailBox implements View.OnClickListener{
    public static FreeFailBox mFreeFailBox = null;

    private OnListener mListener;


    public static FreeFailBox getInstance(){
        if(mFreeFailBox == null){
            synchronized (FreeFailBox.class) {
                if(mFreeFailBox == null){
                    mFreeFailBox = new FreeFailBox();
                }
            }
        }
        return mFreeFailBox;
    }


    public void onShowBox(Context context, RelativeLayout relativeLayout,String usernum) {
        relativeLayout.removeAllViews();
        View inflate = LayoutInflater.from(context).inflate(R.layout.box_free_fail, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(inflate,lp);
        inflate.findViewById(R.id.chat_iv).setOnClickListener(this);
        inflate.findViewById(R.id.friends_iv).setOnClickListener(this);
        inflate.findViewById(R.id.cancel_iv).setOnClickListener(this);
        TextView content_tv = inflate.findViewById(R.id.content_tv);
        // The free_fail string is used as a format pattern with usernum as its argument, so it
        // needs a matching placeholder.
        String format = String.format(context.getString(R.string.free_fail),  usernum);
        SpannableStringBuilder style = new SpannableStringBuilder(format);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_e75850));
        // The red span covers the formatted text from the first 打 up to, not including, the first
        // 人; both characters must be present with 打 first, otherwise the indexes make setSpan
        // throw.
        int start = format.indexOf("打");
        int last = format.indexOf("人");
        style.setSpan(foregroundColorSpan, start,last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_tv.setText(style);
    }

    public void onHindBox(Context context, RelativeLayout relativeLayout){
        relativeLayout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Taps count only when isFastClick returns true and a listener is set.
        if(DoubleClickUtil.isFastClick()){
            if(mListener == null){
                return;
            }
            // Chat maps to share type 0 and friends to type 1; the listener decides what each type
            // means.
            switch (v.getId()){
                case R.id.chat_iv:
                    mListener.clickShare(0);
                    break;
                case R.id.friends_iv:
                    mListener.clickShare(1);
                    break;
                case R.id.cancel_iv:
                    mListener.onCancel();
                    break;
            }
        }
    }

    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    public interface OnListener{
        void onCancel();
        void clickShare(int type);
        void seeMoney();
    }
}
