/*
 * Popup that shows a message supplied by the caller, with a single confirm button. The text is
 * given to the constructor and placed into the view in onCreate, with each underscore turned into
 * a line break. Confirm closes the dialog and then notifies the listener.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Boolean mCancel;
    private OnListenter mOnListenter;
    /**
     * Message text; null or empty leaves the layout's own text in place.
     */
    private String mContent;

    public NoticeDialog(Context context, boolean cancel, String content) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_notice, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x315);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y425);
        win.setAttributes(lp);

        TextView confirmTv = view.findViewById(R.id.confirm_tv);
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        confirmTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(mContent)) {
            // replaceAll treats its pattern as a regex, but an underscore has no special meaning
            // there, so "line one_line two" shows as two lines.
            String string = mContent.replaceAll("_", "\n");
            contentTv.setText(string);
        }
    }

    @Override
    public void onClick(View v) {
        // Handled only when DoubleClickUtil.isFastClick() returns true and a listener is set;
        // without a listener the confirm button does not even close the dialog.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.confirm_tv:
                    dismiss();
                    mOnListenter.onConfirm();
                    break;
            }
        }
    }

    public void setOnListenter(OnListenter listener) {
        this.mOnListenter = listener;
    }

    public interface OnListenter {
        void onConfirm();
    }
}
