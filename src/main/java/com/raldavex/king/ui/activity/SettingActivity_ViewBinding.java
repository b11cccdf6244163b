/*
 * Binds a SettingActivity to its layout with ButterKnife. The constructor fills nine view fields
 * and gives eight views debounced click listeners. Each listener forwards to a click method on the
 * activity, and the clicked views are kept in private fields. unbind, callable once, nulls the
 * activity fields and then detaches and drops each stored view. The title and right text fields
 * are plain lookups with no listener, and bind_tv has a listener but no field.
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

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each private View field below holds one clicked view, so unbind can clear that view's
   * listener; the activity fields alone would not cover bind_tv.
   */
  private View view2131558635;

  private View view2131558688;

  private View view2131558689;

  private View view2131558690;

  private View view2131558691;

  private View view2131558692;

  private View view2131558693;

  private View view2131558620;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The lookups start from the window's decor view, so this must run after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
    // Views that are both a field and a click source are found once, then cast, and the
    // description string names both for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
    target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    view2131558635 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so repeated taps on a settings entry fire its method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeftIv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_tv, "field 'mMsgTv' and method 'clickMsgTv'");
    target.mMsgTv = Utils.castView(view, R.id.msg_tv, "field 'mMsgTv'", TextView.class);
    view2131558688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMsgTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'mHelpTv' and method 'clickHelpTv'");
    target.mHelpTv = Utils.castView(view, R.id.help_tv, "field 'mHelpTv'", TextView.class);
    view2131558689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelpTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_tv, "field 'mFeedbackTv' and method 'clickFeedbackTv'");
    target.mFeedbackTv = Utils.castView(view, R.id.feedback_tv, "field 'mFeedbackTv'", TextView.class);
    view2131558690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedbackTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_tv, "field 'mVersionTv' and method 'clickVersionTv'");
    target.mVersionTv = Utils.castView(view, R.id.version_tv, "field 'mVersionTv'", TextView.class);
    view2131558691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVersionTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "field 'mAboutTv' and method 'clickAboutTv'");
    target.mAboutTv = Utils.castView(view, R.id.about_tv, "field 'mAboutTv'", TextView.class);
    view2131558692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAboutTv(p0);
      }
    });
    // This one view is wired to two activity methods.
    view = Utils.findRequiredView(source, R.id.logout_tv, "field 'mLogoutTv', method 'clickLogout', and method 'clickLogoutTv'");
    target.mLogoutTv = Utils.castView(view, R.id.logout_tv, "field 'mLogoutTv'", TextView.class);
    view2131558693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both handlers run on the same click, clickLogout first and then clickLogoutTv, and a
        // debounced repeat click skips both.
        target.clickLogout(p0);
        target.clickLogoutTv(p0);
      }
    });
    // bind_tv is looked up only to attach a listener; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.bind_tv, "method 'clickBindTv'");
    view2131558620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBindTv(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here, instead of failing
    // on the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mLeftIv = null;
    target.mMsgTv = null;
    target.mHelpTv = null;
    target.mFeedbackTv = null;
    target.mVersionTv = null;
    target.mAboutTv = null;
    target.mLogoutTv = null;

    // The anonymous listeners capture the activity, so each one is removed from its view before
    // the stored reference is dropped.
    view2131558635.setOnClickListener(null);
    view2131558635 = null;
    view2131558688.setOnClickListener(null);
    view2131558688 = null;
    view2131558689.setOnClickListener(null);
    view2131558689 = null;
    view2131558690.setOnClickListener(null);
    view2131558690 = null;
    view2131558691.setOnClickListener(null);
    view2131558691 = null;
    view2131558692.setOnClickListener(null);
    view2131558692 = null;
    view2131558693.setOnClickListener(null);
    view2131558693 = null;
    view2131558620.setOnClickListener(null);
    view2131558620 = null;
  }
}
