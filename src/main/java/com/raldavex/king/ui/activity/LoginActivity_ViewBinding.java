/*
 * Connects LoginActivity to its login layout, agreement text and phone entry text, and each of the
 * three is wired to its own click method. phone_tv is only a click target and is not stored on the
 * activity. Views are found under the decor view or a supplied root. unbind() nulls two activity
 * fields, removes three listeners and throws if repeated.
 */
package com.raldavex.king.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Three stored views for three listeners, one more than the number of activity fields.
     */
    private View loginLayoutView;
    private View agreementTvView;
    private View phoneTvView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // login_layout is cast to LinearLayout; if the layout declares another type, castView
        // throws.
        view = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout' and method 'clickLogin'");
        target.mLoginLayout = Utils.castView(view, R.id.login_layout, "field 'mLoginLayout'", LinearLayout.class);
        loginLayoutView = view;
        // clickLogin is reached through a debouncing listener, which ignores extra taps until the
        // main thread re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogin(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.agreement_tv, "field 'mAgreementTv' and method 'clickAgreement'");
        target.mAgreementTv = Utils.castView(view, R.id.agreement_tv, "field 'mAgreementTv'", TextView.class);
        agreementTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAgreement(p0);
            }
        });
        // With no field to fill, only the method is named in the failure message if phone_tv is
        // missing.
        view = Utils.findRequiredView(source, R.id.phone_tv, "method 'clickPhoneTv'");
        phoneTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoneTv(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call fails fast because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only mLoginLayout and mAgreementTv exist on the activity, so only these two are cleared.
        target.mLoginLayout = null;
        target.mAgreementTv = null;

        loginLayoutView.setOnClickListener(null);
        loginLayoutView = null;
        agreementTvView.setOnClickListener(null);
        agreementTvView = null;
        // phone_tv still needs its listener removed even though the activity never held it.
        phoneTvView.setOnClickListener(null);
        phoneTvView = null;
    }
}
