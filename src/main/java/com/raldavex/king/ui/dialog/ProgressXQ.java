/*
 * Loading popup with an optional message line, built entirely in the constructor. Tapping outside
 * does not close it.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldavex.king.R;

public class ProgressXQ extends Dialog {

    TextView mMsgTv;

    public ProgressXQ(Context context) {
        super(context, R.style.DialogTheme);
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        mMsgTv = view.findViewById(R.id.textview_message);
        setContentView(view);
    }

    /**
     * 设置消息内容
     */
    public void setMessage(String message) {
        // Null or empty hides the message view, so the dialog shows with no text line at all.
        if (TextUtils.isEmpty(message)) {
            mMsgTv.setVisibility(View.GONE);
            return;
        }
        mMsgTv.setVisibility(View.VISIBLE);
        mMsgTv.setText(message);
    }
}
