/*
 * Binds seven views of a VipFragment's layout to its fields and sends clicks on obtain_tv to
 * clickObtainTv through a debouncing listener. unbind nulls the seven fields and then removes that
 * listener.
 */
package com.raldavex.king.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VipFragment_ViewBinding implements Unbinder {
  private VipFragment target;

  /**
   * Holds obtain_tv so unbind can remove its click listener.
   */
  private View view2131624212;

  @UiThread
  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException with the quoted description if the id is missing or
    // has the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mReliveTv = Utils.findRequiredViewAsType(source, R.id.relive_tv, "field 'mReliveTv'", TextView.class);
    // The view is fetched untyped first because it is needed both as a TextView field and as the
    // View that receives the listener.
    view = Utils.findRequiredView(source, R.id.obtain_tv, "field 'mObtainTv' and method 'clickObtainTv'");
    target.mObtainTv = Utils.castView(view, R.id.obtain_tv, "field 'mObtainTv'", TextView.class);
    view2131624212 = view;
    // Captures the target parameter, keeping the fragment reachable until unbind clears this
    // listener; clicks repeated before the listener re-enables itself are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickObtainTv(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mLeftIv = null;
    target.mContainerLayout = null;
    target.mRefreshLayout = null;
    target.mReliveTv = null;
    target.mObtainTv = null;

    // Removing the listener drops the view's hold on the fragment through the captured target.
    view2131624212.setOnClickListener(null);
    view2131624212 = null;
  }
}
