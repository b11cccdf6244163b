/*
 * Binds the PersonalFragment's views to its fields and wires six of them (icon_iv, recharge_tv,
 * withdraw_tv, invitation_tv, setting_tv, go_vip_tv) to the fragment's click methods through
 * debouncing listeners. The constructor does every lookup in order and keeps each clickable view
 * in its own field. unbind clears the fragment's fields, then detaches those six listeners.
 * Binding is meant to be undone only once, and a second unbind throws.
 */
package com.raldavex.king.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PersonalFragment target;

  /**
   * Each of these six View fields holds one clickable view captured in the constructor, solely so
   * unbind can clear its listener and release it.
   */
  private View view2131624118;

  private View view2131624201;

  private View view2131624204;

  private View view2131624194;

  private View view2131624205;

  private View view2131624198;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field and method if icon_iv
    // is missing, and castView throws the same way if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.icon_iv, "field 'mIconIv' and method 'clickIconIv'");
    target.mIconIv = Utils.castView(view, R.id.icon_iv, "field 'mIconIv'", ImageView.class);
    view2131624118 = view;
    // Captures the target parameter, so the view keeps the fragment reachable until unbind removes
    // this listener; clicks repeated before the listener re-enables itself are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIconIv(p0);
      }
    });
    // Display-only views are assigned straight from findRequiredViewAsType and get no listener, so
    // unbind only nulls them.
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'mVipIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'mIdTv'", TextView.class);
    target.mKingHintTv = Utils.findRequiredViewAsType(source, R.id.king_hint_tv, "field 'mKingHintTv'", TextView.class);
    target.mKingMoneyTv = Utils.findRequiredViewAsType(source, R.id.king_money_tv, "field 'mKingMoneyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recharge_tv, "field 'mRechargeTv' and method 'clickRechargeTv'");
    target.mRechargeTv = Utils.castView(view, R.id.recharge_tv, "field 'mRechargeTv'", TextView.class);
    view2131624201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRechargeTv(p0);
      }
    });
    target.mBalanceHintTv = Utils.findRequiredViewAsType(source, R.id.balance_hint_tv, "field 'mBalanceHintTv'", TextView.class);
    target.mBalanceMoneyTv = Utils.findRequiredViewAsType(source, R.id.balance_money_tv, "field 'mBalanceMoneyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_tv, "field 'mWithdrawTv' and method 'clickWithdrawTv'");
    target.mWithdrawTv = Utils.castView(view, R.id.withdraw_tv, "field 'mWithdrawTv'", TextView.class);
    view2131624204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWithdrawTv(p0);
      }
    });
    // invitation_tv is handled like the other clickable views, with its own stored view and
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.invitation_tv, "field 'mInvitationTv' and method 'clickInvitationTv'");
    target.mInvitationTv = Utils.castView(view, R.id.invitation_tv, "field 'mInvitationTv'", TextView.class);
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_tv, "field 'mSettingTv' and method 'clickSettingTv'");
    target.mSettingTv = Utils.castView(view, R.id.setting_tv, "field 'mSettingTv'", TextView.class);
    view2131624205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSettingTv(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_vip_tv, "field 'mGoVipTv' and method 'clickGoVipTv'");
    target.mGoVipTv = Utils.castView(view, R.id.go_vip_tv, "field 'mGoVipTv'", TextView.class);
    view2131624198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoVipTv(p0);
      }
    });
    // go_vip_layout is looked up last as a FrameLayout with no click handler; if it is missing,
    // every earlier field and listener is already in place when the exception is thrown.
    target.mGoVipLayout = Utils.findRequiredViewAsType(source, R.id.go_vip_layout, "field 'mGoVipLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A repeated call stops here because this.target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconIv = null;
    target.mVipIv = null;
    target.mNameTv = null;
    target.mIdTv = null;
    target.mKingHintTv = null;
    target.mKingMoneyTv = null;
    target.mRechargeTv = null;
    target.mBalanceHintTv = null;
    target.mBalanceMoneyTv = null;
    target.mWithdrawTv = null;
    target.mInvitationTv = null;
    target.mSettingTv = null;
    target.mGoVipTv = null;
    target.mGoVipLayout = null;

    // Each listener captured the fragment, so removing it and dropping the view reference keeps
    // these views from holding the fragment after unbind.
    view2131624118.setOnClickListener(null);
    view2131624118 = null;
    view2131624201.setOnClickListener(null);
    view2131624201 = null;
    view2131624204.setOnClickListener(null);
    view2131624204 = null;
    view2131624194.setOnClickListener(null);
    view2131624194 = null;
    view2131624205.setOnClickListener(null);
    view2131624205 = null;
    view2131624198.setOnClickListener(null);
    view2131624198 = null;
  }
}
