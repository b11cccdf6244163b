/*
 * Variant of the coin top-up popup that lists the same packages and the balance, plus a required
 * coin count given by the caller. On confirm it passes the marked package to the listener, or
 * shows a toast if none is marked. The required count is fixed at construction and only displayed;
 * nothing here compares it with the balance or with the chosen package.
 */
package com.raldavex.king.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.ui.adapter.RechargeAdapter;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ToastUtil;

public class RechargeVipDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private RechargeAdapter mAdapter;
    private OnListenter mOnListenter;
    /**
     * Required amount shown in need_tv; it is only displayed and never checked against the balance
     * or the package.
     */
    private int mNumber;

    public RechargeVipDialog(Context context, boolean cancel, int number) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
        this.mNumber = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_recharge_vip, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x265);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y339);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_iv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter is made in each onCreate, so the fourth package is marked again every time
        // the dialog is built.
        mAdapter = new RechargeAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        TextView surplusTv = view.findViewById(R.id.surplus_tv);
        TextView needTv = view.findViewById(R.id.need_tv);
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // As in RechargeDialog, the balance line keeps its layout text when no user is loaded.
        if (userBean != null) {
            // Unlike RechargeDialog, these labels are built from fixed text joined to the number
            // rather than from string resources.
            surplusTv.setText("剩余王者币：" + userBean.coin);
        }
        needTv.setText("专场需要：" + mNumber);
    }

    @Override
    public void onClick(View v) {
        // With no listener, no button reacts, including the close icon.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.cancel_iv:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    // Null when nothing is marked; the toast then asks for an amount and the
                    // dialog stays open.
                    PriceInfoBean.ListBean seletedItem = mAdapter.returnSelected();
                    if (seletedItem != null) {
                        dismiss();
                        mOnListenter.onConfirm(seletedItem);
                    } else {
                        ToastUtil.showShort("请选择充值金额");
                    }
                    break;
            }
        }
    }

    public void setOnListenter(OnListenter listener) {
        this.mOnListenter = listener;
    }

    public interface OnListenter {
        void onConfirm(PriceInfoBean.ListBean item);
    }
}
