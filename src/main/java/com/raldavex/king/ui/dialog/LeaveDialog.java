/*
 * Confirmation popup with cancel and confirm buttons, sized from dimension resources in onCreate.
 * The caller registers a listener. Confirm closes the dialog and then calls onConfirm, while
 * cancel only closes it.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;

public class LeaveDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private OnListenter mOnListenter;

    public LeaveDialog(Context context, boolean cancel) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_leave, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width and height come from dimension resources and take effect only once they are
        // written back through setAttributes.
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x302);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y262);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when DoubleClickUtil.isFastClick() returns true and a listener
        // is set; with no listener neither button reacts, not even cancel.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.confirm_tv:
                    // Dismissed before the callback runs, so the listener sees the dialog already
                    // closed.
                    dismiss();
                    mOnListenter.onConfirm();
                    break;
                case R.id.cancel_tv:
                    dismiss();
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
