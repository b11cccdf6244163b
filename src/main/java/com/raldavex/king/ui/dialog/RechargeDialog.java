/*
 * Coin top-up popup that shows a three-column grid of price packages from RechargeAdapter above
 * the user's current coin balance. onCreate builds the grid and the balance text. On confirm, the
 * dialog asks the adapter for the marked package and passes it to the listener, or shows a toast
 * if none is marked. Each onCreate makes a fresh adapter, which resets the mark to the fourth
 * package.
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

public class RechargeDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Boolean mCancel;
    private RechargeAdapter mAdapter;
    private OnListenter mOnListenter;

    public RechargeDialog(Context context, boolean cancel) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_recharge, null);
        setContentView(view);
        setCanceledOnTouchOutside(mCancel);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.x265);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.y326);
        win.setAttributes(lp);

        view.findViewById(R.id.cancel_iv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns, so six packages fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter reads the price list from BaseApplication itself, so only the context is
        // passed in.
        mAdapter = new RechargeAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        TextView surplusTv = view.findViewById(R.id.surplus_tv);
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean != null) {
            // The balance is formatted into the surplus_coin string resource; with no user loaded,
            // the layout's default text stays.
            surplusTv.setText(String.format(mContext.getString(R.string.surplus_coin), userBean.coin));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither the close icon nor the confirm button responds.
        if (DoubleClickUtil.isFastClick() && mOnListenter != null) {
            switch (v.getId()) {
                case R.id.cancel_iv:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    // Null when no package is marked, for example with a price list of three
                    // items, since the adapter only preselects index 3.
                    PriceInfoBean.ListBean seletedItem = mAdapter.returnSelected();
                    if (seletedItem != null) {
                        // Closed only after a package is found; otherwise the toast appears and
                        // the dialog stays open for another choice.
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
