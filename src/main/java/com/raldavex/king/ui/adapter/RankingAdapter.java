/*
 * Feeds a ranking RecyclerView whose first row is a podium for the top three entries and whose
 * later rows list the fourth entry onward. getItemCount folds the first three entries into that
 * single header row. getItemViewType marks position 0 as type 1 and every other position as type
 * 2, and onBindViewHolder routes each holder to setDataType1 or setDataType2. Each shown entry's
 * money is divided by 100 and printed after a ¥ sign using FormatUtil.getFormatTwo(). Its nickName
 * falls back to an empty string, and its headImg goes to displayCricleImage with
 * R.drawable.icon35.
 */
package com.raldavex.king.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.bean.RankingBean;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ImageUtil;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<RankingBean.ListBean> mDatas;
    public OnItemClickListener mListener;

    /**
     * Holds the podium views: the One, Two and Three fields show entries 0, 1 and 2, and
     * mALayout1, mBLayout1 and mCLayout1 are the containers shown for the first, second and third
     * slots.
     */
    static class ViewHolderType1 extends RecyclerView.ViewHolder {
        ImageView mIconTwoIv;
        TextView mTypeTwoTv;
        ImageView mIconOneIv;
        TextView mTypeOneTv;
        ImageView mIconThreeIv;
        TextView mTypeThreeTv;
        TextView mNameTwoTv;
        TextView mNameOneTv;
        TextView mNameThreeTv;
        TextView mBonusTwoTv;
        TextView mBonusOneTv;
        TextView mBonusThreeTv;
        FrameLayout mALayout1;
        FrameLayout mBLayout1;
        FrameLayout mCLayout1;

        ViewHolderType1(View view) {
            super(view);
            mIconTwoIv = view.findViewById(R.id.icon_two_iv);
            mTypeTwoTv = view.findViewById(R.id.type_two_tv);
            mIconOneIv = view.findViewById(R.id.icon_one_iv);
            mTypeOneTv = view.findViewById(R.id.type_one_tv);
            mIconThreeIv = view.findViewById(R.id.icon_three_iv);
            mTypeThreeTv = view.findViewById(R.id.type_three_tv);

            mNameTwoTv = view.findViewById(R.id.name_two_tv);
            mNameOneTv = view.findViewById(R.id.name_one_tv);
            mNameThreeTv = view.findViewById(R.id.name_three_tv);
            mBonusTwoTv = view.findViewById(R.id.bonus_two_tv);
            mBonusOneTv = view.findViewById(R.id.bonus_one_tv);
            mBonusThreeTv = view.findViewById(R.id.bonus_three_tv);

            mALayout1 = view.findViewById(R.id.a_layout1);
            mBLayout1 = view.findViewById(R.id.b_layout1);
            mCLayout1 = view.findViewById(R.id.c_layout1);
        }
    }

    /**
     * Holds one ranked row with its rank number, avatar, name and amount.
     */
    static class ViewHolderType2 extends RecyclerView.ViewHolder {
        TextView mRankingTv;
        ImageView mIconIv;
        TextView mNameTv;
        TextView mBonusTv;

        ViewHolderType2(View view) {
            super(view);
            mRankingTv = view.findViewById(R.id.ranking_tv);
            mIconIv = view.findViewById(R.id.icon_iv);
            mNameTv = view.findViewById(R.id.name_tv);
            mBonusTv = view.findViewById(R.id.bonus_tv);
        }
    }

    public RankingAdapter(Context context, List<RankingBean.ListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_type1, parent, false);
            holder = new ViewHolderType1(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_type2, parent, false);
            holder = new ViewHolderType2(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderType1) {
            setDataType1((ViewHolderType1) holder, position);
        } else if (holder instanceof ViewHolderType2) {
            setDataType2((ViewHolderType2) holder, position);
        }
    }

    // 第一项显示前三名
    private void setDataType1(ViewHolderType1 holder, final int position) {

        // Each branch sets all nine visibilities, so a rebind after the list changes size never
        // leaves an old slot shown. Unused slots are INVISIBLE rather than GONE, so they keep
        // their space and the filled slots stay in place. An empty list matches no branch, but
        // getItemCount returns 0 then, so this method is not reached.
        if (mDatas.size() == 1) {
            holder.mALayout1.setVisibility(View.VISIBLE);
            holder.mBLayout1.setVisibility(View.INVISIBLE);
            holder.mCLayout1.setVisibility(View.INVISIBLE);
            holder.mBonusOneTv.setVisibility(View.VISIBLE);
            holder.mBonusTwoTv.setVisibility(View.INVISIBLE);
            holder.mBonusThreeTv.setVisibility(View.INVISIBLE);
            holder.mNameOneTv.setVisibility(View.VISIBLE);
            holder.mNameTwoTv.setVisibility(View.INVISIBLE);
            holder.mNameThreeTv.setVisibility(View.INVISIBLE);

            RankingBean.ListBean listBean1 = mDatas.get(0);
            String name1 = TextUtils.isEmpty(listBean1.nickName) ? "" : listBean1.nickName;
            holder.mNameOneTv.setText(name1);

            // money is read in hundredths: for example, 12345 becomes 123.45f, which
            // FormatUtil.getFormatTwo() formats before ¥ is prepended.
            float bonusF1 = listBean1.money / 100.0f;
            String bonus1 = FormatUtil.getFormatTwo().format(bonusF1);
            holder.mBonusOneTv.setText("¥" + bonus1);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean1.headImg, holder.mIconOneIv, R.drawable.icon35);
        } else if (mDatas.size() == 2) {
            holder.mALayout1.setVisibility(View.VISIBLE);
            holder.mBLayout1.setVisibility(View.VISIBLE);
            holder.mCLayout1.setVisibility(View.INVISIBLE);
            holder.mBonusOneTv.setVisibility(View.VISIBLE);
            holder.mBonusTwoTv.setVisibility(View.VISIBLE);
            holder.mBonusThreeTv.setVisibility(View.INVISIBLE);
            holder.mNameOneTv.setVisibility(View.VISIBLE);
            holder.mNameTwoTv.setVisibility(View.VISIBLE);
            holder.mNameThreeTv.setVisibility(View.INVISIBLE);

            RankingBean.ListBean listBean1 = mDatas.get(0);
            String name1 = TextUtils.isEmpty(listBean1.nickName) ? "" : listBean1.nickName;
            holder.mNameOneTv.setText(name1);

            float bonusF1 = listBean1.money / 100.0f;
            String bonus1 = FormatUtil.getFormatTwo().format(bonusF1);
            holder.mBonusOneTv.setText("¥" + bonus1);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean1.headImg, holder.mIconOneIv, R.drawable.icon35);

            RankingBean.ListBean listBean2 = mDatas.get(1);
            String name2 = TextUtils.isEmpty(listBean2.nickName) ? "" : listBean2.nickName;
            holder.mNameTwoTv.setText(name2);

            float bonusF2 = listBean2.money / 100.0f;
            String bonus2 = FormatUtil.getFormatTwo().format(bonusF2);
            holder.mBonusTwoTv.setText("¥" + bonus2);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean2.headImg, holder.mIconTwoIv, R.drawable.icon35);
        } else if (mDatas.size() >= 3) {
            holder.mALayout1.setVisibility(View.VISIBLE);
            holder.mBLayout1.setVisibility(View.VISIBLE);
            holder.mCLayout1.setVisibility(View.VISIBLE);
            holder.mBonusOneTv.setVisibility(View.VISIBLE);
            holder.mBonusTwoTv.setVisibility(View.VISIBLE);
            holder.mBonusThreeTv.setVisibility(View.VISIBLE);
            holder.mNameOneTv.setVisibility(View.VISIBLE);
            holder.mNameTwoTv.setVisibility(View.VISIBLE);
            holder.mNameThreeTv.setVisibility(View.VISIBLE);

            RankingBean.ListBean listBean1 = mDatas.get(0);
            String name1 = TextUtils.isEmpty(listBean1.nickName) ? "" : listBean1.nickName;
            holder.mNameOneTv.setText(name1);

            float bonusF1 = listBean1.money / 100.0f;
            String bonus1 = FormatUtil.getFormatTwo().format(bonusF1);
            holder.mBonusOneTv.setText("¥" + bonus1);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean1.headImg, holder.mIconOneIv, R.drawable.icon35);

            RankingBean.ListBean listBean2 = mDatas.get(1);
            String name2 = TextUtils.isEmpty(listBean2.nickName) ? "" : listBean2.nickName;
            holder.mNameTwoTv.setText(name2);

            float bonusF2 = listBean2.money / 100.0f;
            String bonus2 = FormatUtil.getFormatTwo().format(bonusF2);
            holder.mBonusTwoTv.setText("¥" + bonus2);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean2.headImg, holder.mIconTwoIv, R.drawable.icon35);

            RankingBean.ListBean listBean3 = mDatas.get(2);
            String name3 = TextUtils.isEmpty(listBean3.nickName) ? "" : listBean3.nickName;
            holder.mNameThreeTv.setText(name3);

            float bonusF3 = listBean3.money / 100.0f;
            String bonus3 = FormatUtil.getFormatTwo().format(bonusF3);
            holder.mBonusThreeTv.setText("¥" + bonus3);

            ImageUtil.getInstance().displayCricleImage(mContext, listBean3.headImg, holder.mIconThreeIv, R.drawable.icon35);
        }

    }

    // 第四名起，position 1 对应 mDatas 下标 3
    private void setDataType2(ViewHolderType2 holder, final int position) {
        // Position p shows mDatas index p + 2 and rank p + 3, because position 0 is the podium
        // holding indexes 0 to 2; for example, position 1 is index 3 and is labelled 4.
        RankingBean.ListBean listBean = mDatas.get(position + 2);
        String name = TextUtils.isEmpty(listBean.nickName) ? "" : listBean.nickName;
        holder.mNameTv.setText(name);

        float bonusF = listBean.money / 100.0f;
        String bonus = FormatUtil.getFormatTwo().format(bonusF);
        holder.mBonusTv.setText("¥" + bonus);

        ImageUtil.getInstance().displayCricleImage(mContext, listBean.headImg, holder.mIconIv, R.drawable.icon35);

        holder.mRankingTv.setText("" + (position + 3));
    }

    @Override
    public int getItemCount() {
        // Rows are one podium plus one per entry beyond the third: 3 or fewer entries give 1 row,
        // and n entries give n - 2. For example, 5 entries give 3 rows for positions 0 to 2, and
        // the last one reads index 4.
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        } else if (mDatas.size() <= 3) {
            return 1;
        } else {
            return mDatas.size() - 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the podium; with three or fewer entries getItemCount creates no
        // position above 0, so every type 2 position has an entry at position + 2.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }
}
