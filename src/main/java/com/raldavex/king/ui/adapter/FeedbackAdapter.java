/*
 * Feeds a RecyclerView that shows up to three image paths plus an add button. getItemCount and
 * getItemViewType together decide the rows. Type 1 rows show an image with a delete icon, and type
 * 2 is the add button with the delete icon hidden. Taps reach OnItemClickListener as onItemShow or
 * onItemDelete for an image and onItemClick for the add button, each carrying the position
 * captured at bind time.
 */
package com.raldavex.king.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldavex.king.R;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ImageUtil;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> mDatas;
    /**
     * Optional; every click handler checks it for null, so taps do nothing until
     * setOnItemClickListener is called.
     */
    public OnItemClickListener mListener;

    static class ViewHolderType1 extends RecyclerView.ViewHolder {
        ImageView mIconIv;
        ImageView mDeleteIv;

        ViewHolderType1(View view) {
            super(view);
            mIconIv = view.findViewById(R.id.icon_iv);
            mDeleteIv = view.findViewById(R.id.delete_iv);
        }
    }

    static class ViewHolderType2 extends RecyclerView.ViewHolder {
        ImageView mIconIv;
        ImageView mDeleteIv;

        ViewHolderType2(View view) {
            super(view);
            mIconIv = view.findViewById(R.id.icon_iv);
            mDeleteIv = view.findViewById(R.id.delete_iv);
        }
    }

    public FeedbackAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both view types inflate item_feedback_type1; they differ only in holder class and in how
        // setDataType1 and setDataType2 bind them.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_type1, parent, false);
            holder = new ViewHolderType1(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_type1, parent, false);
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

    private void setDataType1(ViewHolderType1 holder, final int position) {
        // getItemViewType gives type 1 only to positions below mDatas.size(), so this index is
        // always in range.
        String path = mDatas.get(position);
        ImageUtil.getInstance().displayRoundImage(mContext, path, holder.mIconIv, 5, R.color.black_2f3d48_40);

        holder.mDeleteIv.setVisibility(View.VISIBLE);
        // Tapping the image reports onItemShow, and tapping the delete icon reports onItemDelete,
        // both with the position bound here.
        holder.mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastClick() && mListener != null) {
                    mListener.onItemShow(position);
                }
            }
        });

        holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastClick() && mListener != null) {
                    mListener.onItemDelete(position);
                }
            }
        });
    }

    // 添加图片的按钮项
    private void setDataType2(ViewHolderType2 holder, final int position) {
        holder.mDeleteIv.setVisibility(View.GONE);

        holder.mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastClick() && mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Rows are the images plus an add button while fewer than three images exist: 0 images
        // give 1 row, 1 image gives 2, and 2 or more give 3. A list longer than three therefore
        // shows only its first three.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else if (mDatas.size() == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the image count are type 1 and the next position is type 2; for example,
        // with 2 images, positions 0 and 1 are images and position 2 is the add button. With 3 or
        // more images the fall-through returns 1 for every position, so no add button appears.
        if (mDatas == null || mDatas.size() == 0) {
            return 2;
        } else if (mDatas.size() == 1) {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        } else if (mDatas.size() == 2) {
            if (position == 0 || position == 1) {
                return 1;
            } else {
                return 2;
            }
        }
        return 1;
    }


    /**
     * onItemClick comes from the add button, onItemShow from tapping an image, and onItemDelete
     * from that image's delete icon.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemShow(int position);

        void onItemDelete(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }
}
