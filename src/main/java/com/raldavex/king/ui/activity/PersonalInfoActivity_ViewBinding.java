/*
 * Binds a PersonalInfoActivity to its layout with ButterKnife. The constructor fills six view
 * fields on the activity and attaches debounced click listeners that forward to clickLeftIv,
 * clickSaveTv and clickIconLayout. The three clicked views are also kept here, so unbind can
 * detach their listeners and null every field it filled.
 */
package com.raldavex.king.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * Holds the icon_layout view, which has a listener but no activity field, so unbind can still
   * reach it.
   */
  private View view2131558611;

  private View view2131558630;

  private View view2131558635;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // The search root is the window's decor view, so the activity's content view must already be
    // set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up once, then cast, because left_iv serves both as a field and as a click source; the
    // description string names both for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
    target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    view2131558635 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a quick double tap reaches clickLeftIv once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeftIv(p0);
      }
    });
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'mRightIv'", ImageView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'mIconIv'", ImageView.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'mNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'clickSaveTv'");
    target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
    view2131558630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_layout, "method 'clickIconLayout'");
    view2131558611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIconLayout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Nulling target first makes a second unbind fail here, instead of hitting the already cleared
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mLeftIv = null;
    target.mRightIv = null;
    target.mIconIv = null;
    target.mNameEt = null;
    target.mSaveTv = null;

    // Detaching the listeners frees the views from the anonymous listeners, which capture the
    // activity.
    view2131558635.setOnClickListener(null);
    view2131558635 = null;
    view2131558630.setOnClickListener(null);
    view2131558630 = null;
    view2131558611.setOnClickListener(null);
    view2131558611 = null;
  }
}
