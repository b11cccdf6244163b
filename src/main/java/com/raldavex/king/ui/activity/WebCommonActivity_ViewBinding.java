/*
 * Binds a WebCommonActivity to its layout with ButterKnife. It fills the title and left-image
 * fields and sends left_iv clicks, debounced, to clickLeftIv. unbind clears those fields and the
 * listener once and throws on any later call.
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

public class WebCommonActivity_ViewBinding implements Unbinder {
  private WebCommonActivity target;

  private View view2131558635;

  @UiThread
  public WebCommonActivity_ViewBinding(WebCommonActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebCommonActivity_ViewBinding(final WebCommonActivity target, View source) {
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
    WebCommonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mLeftIv = null;

    // The listener holds the activity, so it is detached before the stored view reference is
    // cleared.
    view2131558635.setOnClickListener(null);
    view2131558635 = null;
  }
}
