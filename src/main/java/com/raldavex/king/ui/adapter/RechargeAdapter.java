/*
 * Shows the app-wide price packages as a grid of selectable cells and keeps at most one of them
 * marked. The constructor takes the package beans from BaseApplication and marks the fourth one. A
 * tap clears every mark, marks the tapped bean and redraws the list. returnSelected then reads the
 * mark back for the calling dialog. The mark is stored on the shared beans themselves, so building
 * a new adapter resets it.
 */
package com.raldavex.king.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds the same bean objects as the application's price list, not copies, so the selection
     * flag written here is visible to anything else holding that list.
     */
    private List<PriceInfoBean.ListBean> mDatas;
    public OnItemClickListener mListener;

    /**
     * Expects BaseApplication to already hold a price info bean. Marks index 3 and clears every
     * other flag, so with three or fewer packages nothing starts selected.
     */
    public RechargeAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
        PriceInfoBean priceInfoBean = BaseApplication.getInstance().getPriceInfoBean();
        for (int i = 0; i < priceInfoBean.list.size(); i++) {
            PriceInfoBean.ListBean bean = priceInfoBean.list.get(i);
            if (i == 3) {
                bean.mIsSeleted = true;
            } else {
                bean.mIsSeleted = false;
            }
            mDatas.add(bean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_type1, parent, false);
        return new ViewHolderType1(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderType1) {
            setDataType1((ViewHolderType1) holder, position);
        }
    }

    private void setDataType1(ViewHolderType1 holder, final int position) {
        final PriceInfoBean.ListBean bean = mDatas.get(position);
        holder.mNumberTv.setText(bean.amount + "个");
        // The cast runs before the division, so the fraction is kept: a price of 650 becomes 6.5
        // before formatting.
        float price = (float) bean.price / 100;
        String formatPrice = FormatUtil.getFormatOne().format(price);
        holder.mMoneyTv.setText(formatPrice);
        // Must be set on every bind, because a recycled view keeps whatever selected state it was
        // last given.
        holder.itemView.setSelected(bean.mIsSeleted);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already marked cell does nothing, so once a cell is marked a tap
                // never leaves zero cells marked.
                if (!bean.mIsSeleted) {
                    for (PriceInfoBean.ListBean b : mDatas) {
                        b.mIsSeleted = false;
                    }
                    bean.mIsSeleted = true;
                    // A full refresh is used because the previously marked cell is not tracked by
                    // position.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell for each package in the price list, however many it holds.
        return mDatas.size();
    }

    /**
     * Returns the live list, so changes to it show up after the next notify call.
     */
    public List<PriceInfoBean.ListBean> getDatas() {
        return mDatas;
    }

    /**
     * Returns the first marked bean, or null when none is marked, for example when the price list
     * held fewer than four packages.
     */
    public PriceInfoBean.ListBean returnSelected() {
        for (PriceInfoBean.ListBean bean : mDatas) {
            if (bean.mIsSeleted) {
                return bean;
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches the count and price text views so each bind skips the view lookups.
     */
    static class ViewHolderType1 extends RecyclerView.ViewHolder {
        TextView mNumberTv;
        TextView mMoneyTv;

        ViewHolderType1(View view) {
            super(view);

            mNumberTv = view.findViewById(R.id.number_tv);
            mMoneyTv = view.findViewById(R.id.money_tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
