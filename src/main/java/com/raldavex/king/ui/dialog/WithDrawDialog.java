/*
 * Shows a fixed-size withdrawal prompt with the user's balance and withdrawable amount, and
 * reports the user's choice through OnListenter. Both amounts are divided by 100 for display, and
 * the withdrawable amount arrives as a numeric string. onCreate builds the view and relabels the
 * confirm button to "go bind WeChat" when the stored user's hasWx is 0. onClick then rejects a
 * short balance, or dismisses and reports true, or reports false without dismissing when hasWx is
 * not 1. setOnListenter must be called before any click is handled.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ToastUtil;

public class WithDrawDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Boolean mCancel;
    private double mMoney;
    /**
     * Parsed once in the constructor with Integer.valueOf, so a non-numeric string throws
     * NumberFormatException before the dialog exists.
     */
    private int canOutMoney;

    private OnListenter mOnListenter;


    public WithDrawDialog(Context context, boolean cancel, double money, String canOutMoney) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
        this.mMoney = money;
        this.canOutMoney = Integer.valueOf(canOutMoney);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_withdraw, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x265);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y326);
        win.setAttributes(lp);
        view.findViewById(R.id.cancel_iv).setOnClickListener(this);
        TextView confirmTv = view.findViewById(R.id.confirm_tv);
        //设置可提现金额
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        String string = mContext.getResources().getString(R.string.can_out_money);
        // Integer division drops the last two digits, so a canOutMoney of 1050 is shown as 10.
        String content = String.format(string, (canOutMoney / 100));
        contentTv.setText(content);

        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean.hasWx == 0) {
            confirmTv.setText("去绑定微信");
        }
        confirmTv.setOnClickListener(this);
        TextView moneyTv = view.findViewById(R.id.money_tv);
        String formatMoney = FormatUtil.getFormatTwo().format(mMoney / 100);
        moneyTv.setText(String.format(mContext.getString(R.string.user_money), formatMoney));
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when isFastClick returns true, and with no listener set even the
        // close icon does nothing.
        if (DoubleClickUtil.isFastClick()) {
            if (mOnListenter == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.cancel_iv:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    UserBean userBean = BaseApplication.getInstance().getUserBean();
                    if (userBean.hasWx == 1) {
                        // Both values are compared in the same raw units, so a balance of 999
                        // against a limit of 1000 shows the toast and keeps the dialog open.
                        if (mMoney < canOutMoney) {
                            ToastUtil.showShort("可提现金额不足");
                            return;
                        }
                        dismiss();
                        mOnListenter.onConfirm(true);
                    } else {
                        // This covers every hasWx value except 1, including 0, and the dialog
                        // stays open.
                        mOnListenter.onConfirm(false);
                    }

                    break;
            }
        }
    }

    public interface OnListenter {
        void onConfirm(boolean isGetMoney);
    }

    public void setOnListenter(OnListenter listenter) {
        mOnListenter = listenter;
    }
}
