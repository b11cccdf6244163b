/*
 * Shows a result box with a highlighted hint built from a count, an amount with a "¥" prefix, two
 * share buttons and a cancel button, inside a layout the caller passes in. Clicks map to
 * clickShare with type 0 or 1, or to onCancel, on the listener set through setOnListener.
 */
package com.raldavex.king.view.vip;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;

public class VipFailBox implements View.OnClickListener {

    public static VipFailBox mVipFailBox;

    private OnListener mListener;

    public static VipFailBox getInstance() {
        if (mVipFailBox == null) {
            synchronized (VipFailBox.class) {
                if (mVipFailBox == null) {
                    mVipFailBox = new VipFailBox();
                }
            }
        }
        return mVipFailBox;
    }

    public void onShowBox(Context context, RelativeLayout layout, String count, String money) {
        // Any earlier content of the layout is cleared first, so repeated calls leave a single
        // box.
        layout.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.box_vip_fail, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(view, lp);
        view.findViewById(R.id.chat_iv).setOnClickListener(this);
        view.findViewById(R.id.friends_iv).setOnClickListener(this);
        view.findViewById(R.id.cancel_iv).setOnClickListener(this);

        TextView hintTv = (TextView) view.findViewById(R.id.hint_tv);
        TextView moneyTv = (TextView) view.findViewById(R.id.money_tv);

        // count is inserted into the vip_fail string resource before the highlight is placed.
        String str = String.format(context.getString(R.string.vip_fail), count);

        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_e75850));

        // The red span runs from the first 打 up to, but not including, the first 人 in the
        // formatted text.
        int startIndex = str.indexOf("打");
        int endIndex = str.indexOf("人");
        builder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintTv.setText(builder);

        moneyTv.setText("¥" + money);
    }

    public void onHindBox(Context context, RelativeLayout layout) {
        layout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // A click goes on only when DoubleClickUtil.isFastClick() returns true, and only with a
        // listener set.
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            // chat_iv shares with type 0 and friends_iv with type 1.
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

    public void setOnListener(OnListener onListener) {
        mListener = onListener;
    }

    public interface OnListener {
        // 查看战绩
        void seeMoney();

        // 分享
        void clickShare(int type);

        void onCancel();

    }
}
