/*
 * Shows a full-screen, borderless popup with a transparent background and a centred animation. The
 * constructor prepares the window first and only then sets the content. The constructor's argument
 * decides whether a tap outside closes it.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.raldavex.king.R;

public class FreeSucDialog extends Dialog {
    Context mContext;
    private OnListenter mListenter;

    public FreeSucDialog(Context context, boolean isCancel) {
        super(context);
        this.mContext = context;

        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been added.
        initWindow();
        View contentView = View.inflate(context, R.layout.box_free_suc, null);
        setCanceledOnTouchOutside(isCancel);
        setContentView(contentView);
    }

    private void initWindow() {
        Window dialogWindow;
        LayoutParams lp;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow = this.getWindow();
        // Zero decor padding together with MATCH_PARENT width and height lets the layout cover the
        // screen edge to edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Keeps the soft keyboard hidden when the dialog shows, and pans the window rather than
        // resizing it if the keyboard appears.
        dialogWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.pop_center_anim);

    }

    public void setOnListenter(OnListenter listener) {
        this.mListenter = listener;
    }

    public interface OnListenter {
        void onConfirm();
    }

}
