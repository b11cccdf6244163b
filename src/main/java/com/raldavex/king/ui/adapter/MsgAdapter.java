/*
 * Feeds a RecyclerView with one row per MsgBean.ListBean, each showing the message time and
 * content. Every position reports view type 1, so onCreateViewHolder always inflates
 * item_msg_type1 and onBindViewHolder always fills it through setDataType1.
 */
package com.raldavex.king.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.bean.MsgBean;
import com.raldavex.king.utils.DateUtil;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MsgBean.ListBean> mDatas;
    public OnItemClickListener mListener;

    static class ViewHolderType1 extends RecyclerView.ViewHolder {
        TextView mTimeTv;
        TextView mContentTv;

        ViewHolderType1(View view) {
            super(view);
            mTimeTv = view.findViewById(R.id.time_tv);
            mContentTv = view.findViewById(R.id.content_tv);
        }
    }

    public MsgAdapter(Context context, List<MsgBean.ListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_type1, parent, false);
            holder = new ViewHolderType1(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderType1) {
            setDataType1((ViewHolderType1) holder, position);
        }
    }

    private void setDataType1(ViewHolderType1 holder, final int position) {

        MsgBean.ListBean listBean = mDatas.get(position);

        // msgTime goes through Long.valueOf before DateUtil.millis2String renders it in the
        // yyyy-MM-dd HH:mm pattern.
        String time = DateUtil.millis2String(Long.valueOf(listBean.msgTime), "yyyy-MM-dd HH:mm");
        holder.mTimeTv.setText(time);

        // Null or empty content is shown as an empty string.
        String content = TextUtils.isEmpty(listBean.content) ? "" : listBean.content;
        holder.mContentTv.setText(content);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }
}
