/*
 * Binds the views of a HomeFragment's layout into its fields and sends clicks on right_tv,
 * answer_tv and invitation_tv to the matching click methods. The constructor looks up each view by
 * id under source and assigns it to the fragment. For each of the three clickable views it also
 * keeps the view in a field and installs a debouncing listener. unbind may run only once after
 * construction: it clears the fragment's fields, then detaches those three listeners.
 */
package com.raldavex.king.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listener from right_tv; the next two fields do the
   * same for answer_tv and invitation_tv.
   */
  private View view2131624251;

  private View view2131624193;

  private View view2131624194;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the id is absent or the view has the wrong type; lookups run in order, so a
    // failure leaves earlier fields already assigned.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // The lookup is split from the cast because the same view is needed both as a typed field and
    // as a plain View for the listener.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mRightTv' and method 'clickRightTv'");
    target.mRightTv = Utils.castView(view, R.id.right_tv, "field 'mRightTv'", TextView.class);
    view2131624251 = view;
    // The listener captures the target parameter rather than this.target, so it keeps the fragment
    // reachable until unbind removes it; repeat clicks arriving before the listener re-enables
    // itself are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRightTv(p0);
      }
    });
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mBonusHintTv = Utils.findRequiredViewAsType(source, R.id.bonus_hint_tv, "field 'mBonusHintTv'", TextView.class);
    target.mBonusNumTv = Utils.findRequiredViewAsType(source, R.id.bonus_num_tv, "field 'mBonusNumTv'", TextView.class);
    target.mBonusUnitTv = Utils.findRequiredViewAsType(source, R.id.bonus_unit_tv, "field 'mBonusUnitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.answer_tv, "field 'mAnswerTv' and method 'clickAnswerTv'");
    target.mAnswerTv = Utils.castView(view, R.id.answer_tv, "field 'mAnswerTv'", TextView.class);
    view2131624193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAnswerTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invitation_tv, "field 'mInvitationTv' and method 'clickInvitationTv'");
    target.mInvitationTv = Utils.castView(view, R.id.invitation_tv, "field 'mInvitationTv'", TextView.class);
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationTv(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind already ran; checking before the reset makes a second call throw
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mBanner = null;
    target.mDateTv = null;
    target.mTimeTv = null;
    target.mBonusHintTv = null;
    target.mBonusNumTv = null;
    target.mBonusUnitTv = null;
    target.mAnswerTv = null;
    target.mInvitationTv = null;
    target.mRefreshLayout = null;

    // Each listener still holds the fragment through its captured target, so removing it and
    // dropping the view reference stops these views from keeping the fragment alive.
    view2131624251.setOnClickListener(null);
    view2131624251 = null;
    view2131624193.setOnClickListener(null);
    view2131624193 = null;
    view2131624194.setOnClickListener(null);
    view2131624194 = null;
  }
}
