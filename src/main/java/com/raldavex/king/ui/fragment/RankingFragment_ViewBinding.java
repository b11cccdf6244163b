/*
 * Binds eleven views of a RankingFragment's layout to its fields without any click handling, and
 * unbind sets those fields back to null. Because no listener captures the fragment, the binding
 * keeps no view references of its own, only the target.
 */
package com.raldavex.king.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldavex.king.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RankingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the fields were already released.
   */
  private RankingFragment target;

  @UiThread
  public RankingFragment_ViewBinding(RankingFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException with the quoted description if the id is absent or
    // the view is of another type, leaving earlier fields assigned.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    // The class argument decides the cast, so a layout whose recycler_view is not a RecyclerView
    // fails at this line.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRankingTv = Utils.findRequiredViewAsType(source, R.id.ranking_tv, "field 'mRankingTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'mIconIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mGradeTv = Utils.findRequiredViewAsType(source, R.id.grade_tv, "field 'mGradeTv'", TextView.class);
    target.mBonusTv = Utils.findRequiredViewAsType(source, R.id.bonus_tv, "field 'mBonusTv'", TextView.class);
    target.mFailLayout = Utils.findRequiredViewAsType(source, R.id.fail_layout, "field 'mFailLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingFragment target = this.target;
    // A second unbind throws here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared; with no listeners installed there is nothing to detach.
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mLeftIv = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mRankingTv = null;
    target.mIconIv = null;
    target.mNameTv = null;
    target.mGradeTv = null;
    target.mBonusTv = null;
    target.mFailLayout = null;
  }
}
