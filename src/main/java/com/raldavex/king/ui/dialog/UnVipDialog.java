/*
 * Popup with a close icon and a single action button, confirm_vip_tv. The action closes the dialog
 * and then calls onConfirmVip on the listener, while the close icon only dismisses it.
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

public class UnVipDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private OnListenter mOnListenter;

    public UnVipDialog(Context context, boolean cancel) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_unvip, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Fixed size from dimension resources, applied through setAttributes after the content is
        // set.
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x265);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y300);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_iv).setOnClickListener(this);
        view.findViewById(R.id.confirm_vip_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the click check and a registered listener are required; without a listener the
        // close icon also does nothing.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.cancel_iv:
                    dismiss();
                    break;
                case R.id.confirm_vip_tv:
                    // Closed first, so the listener runs with this popup already gone.
                    dismiss();
                    mOnListenter.onConfirmVip();
                    break;
            }
        }
    }

    public void setOnListenter(OnListenter listener) {
        this.mOnListenter = listener;
    }

    public interface OnListenter {
        void onConfirmVip();
    }
}
