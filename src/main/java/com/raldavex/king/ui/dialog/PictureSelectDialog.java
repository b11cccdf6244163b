/*
 * Bottom sheet offering two picture sources plus a cancel button. It spans the screen width and
 * slides in with the bottom animation. After closing, it reports the choice to the listener as an
 * int: 0 for album_tv and 1 for photograph_tv.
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

public class PictureSelectDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private OnListenter mOnListenter;

    public PictureSelectDialog(Context context, boolean cancel) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_picture_select, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full screen width in pixels comes from ScreenUtil and the height from a dimension
        // resource; gravity BOTTOM pins the sheet to the lower edge.
        lp.width = ScreenUtil.getScreenWidth(mContext);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y182);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.pop_bottom_anim);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.album_tv).setOnClickListener(this);
        view.findViewById(R.id.photograph_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold; if no listener is set, taps on all three views are ignored,
        // including cancel.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.cancel_tv:
                    dismiss();
                    break;
                case R.id.album_tv:
                    dismiss();
                    // The type codes are fixed here and must match how the listener reads them:
                    // album_tv sends 0 and photograph_tv sends 1.
                    mOnListenter.onConfirm(0);
                    break;
                case R.id.photograph_tv:
                    dismiss();
                    mOnListenter.onConfirm(1);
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
