/*
 * Shows a centered success box in a caller's RelativeLayout with a money amount, and routes taps
 * on its see-money, chat, friends and cancel buttons to one listener. The single instance from
 * getInstance keeps the listener across shows; onShowBox empties the container before adding views
 * and onHindBox just empties it.
 */
package com.raldavex.king.view.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;

public class FreeSucBox implements View.OnClickListener{
    public static FreeSucBox mFreeSucBox = null;

    private OnListener mListener;


    public static FreeSucBox getInstance(){
        if(mFreeSucBox == null){
            synchronized (FreeSucBox.class) {
                if(mFreeSucBox == null){
                    mFreeSucBox = new FreeSucBox();
                }
            }
        }
        return mFreeSucBox;
    }


    public void onShowBox(Context context, RelativeLayout relativeLayout,String money) {
        relativeLayout.removeAllViews();
        View inflate = LayoutInflater.from(context).inflate(R.layout.box_free_suc, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(inflate,lp);
        TextView number_tv = inflate.findViewById(R.id.number_tv);
        // The amount arrives as a ready string and is placed into the user_money format as it is,
        // with no unit conversion here.
        number_tv.setText(String.format(context.getString(R.string.user_money),money));
        inflate.findViewById(R.id.see_money).setOnClickListener(this);
        inflate.findViewById(R.id.chat_iv).setOnClickListener(this);
        inflate.findViewById(R.id.friends_iv).setOnClickListener(this);
        inflate.findViewById(R.id.cancel_iv).setOnClickListener(this);
    }

    public void onHindBox(Context context, RelativeLayout relativeLayout){
        relativeLayout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if(DoubleClickUtil.isFastClick()){
            if(mListener == null){
                return;
            }
            // Share types match those of the failure box, 0 for chat and 1 for friends; the switch
            // is only reached when isFastClick returns true and a listener is set.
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
                case R.id.see_money:
                    mListener.seeMoney();
                    break;
            }
        }
    }

    public void setOnListener(OnListener listener){
        mListener = listener;
    }

    /**
     * The same listener handles every button, so an implementation must provide all three
     * callbacks even if one is not needed.
     */
    public interface OnListener{
        void onCancel();
        void clickShare(int type);
        void seeMoney();
    }
}
