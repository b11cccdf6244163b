/*
 * Bottom sheet with two share targets and a cancel button, laid out like PictureSelectDialog: full
 * screen width, fixed height, bottom gravity and slide animation. After closing, it reports the
 * target to the listener as an int: 0 for wechat_iv and 1 for friends_iv.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ScreenUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private OnListenter mOnListenter;

    public ShareDialog(Context context, boolean cancel) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_share, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width is the full screen width from ScreenUtil; height comes from a dimension resource.
        lp.width = ScreenUtil.getScreenWidth(mContext);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y291);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.pop_bottom_anim);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.wechat_iv).setOnClickListener(this);
        view.findViewById(R.id.friends_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignored unless DoubleClickUtil.isFastClick() returns true and a listener exists; cancel
        // also needs the listener.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.friends_iv:
                    dismiss();
                    // Case order does not matter, but the listener relies on these codes, so
                    // friends_iv must stay 1 and wechat_iv must stay 0.
                    mOnListenter.onConfirm(1);
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
                case R.id.wechat_iv:
                    dismiss();
                    mOnListenter.onConfirm(0);
                    break;
            }
        }
    }

    public void setOnListenter(OnListenter listener) {
        this.mOnListenter = listener;
    }

    public interface OnListenter {
        void onConfirm(int type);
    }
}
