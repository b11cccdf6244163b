/*
 * Binds a RuleActivity to its layout with ButterKnife. It fills the title and left-image fields
 * and routes left_iv clicks to clickLeftIv through a debounced listener. unbind reverses this once
 * and throws if called again.
 */
package com.raldavex.king.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class RuleActivity_ViewBinding implements Unbinder {
  private RuleActivity target;

  private View view2131558635;

  @UiThread
  public RuleActivity_ViewBinding(RuleActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleActivity_ViewBinding(final RuleActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
    target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    view2131558635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeftIv(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mLeftIv = null;

    // The listener captures the activity, so it is removed here before the view reference is
    // dropped.
    view2131558635.setOnClickListener(null);
    view2131558635 = null;
  }
}
