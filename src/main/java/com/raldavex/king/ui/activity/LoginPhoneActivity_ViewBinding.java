/*
 * Binds LoginPhoneActivity's title bar, phone and code inputs, code-request text and login text,
 * and routes three of them to click handlers. clickCodeTv and clickLoginTv receive taps through
 * debouncing listeners, as does clickLeftIv for the back icon. Lookup starts at the decor view
 * unless a root is passed. unbind() clears seven activity fields and three listeners, and it may
 * be called only once.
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

public class LoginPhoneActivity_ViewBinding implements Unbinder {
    private LoginPhoneActivity target;

    /**
     * These are kept so unbind() can remove the listeners from the same view instances that
     * received them.
     */
    private View leftIvView;
    private View codeTvView;
    private View loginTvView;

    @UiThread
    public LoginPhoneActivity_ViewBinding(LoginPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginPhoneActivity_ViewBinding(final LoginPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Title and right-hand text are required views; a missing id throws before any listener is
        // attached.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
        target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
        leftIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLeftIv(p0);
            }
        });
        // phone_et and code_et must both be EditText views, or the cast check fails with the field
        // description.
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", EditText.class);
        target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.code_tv, "field 'mCodeTv' and method 'clickCodeTv'");
        target.mCodeTv = Utils.castView(view, R.id.code_tv, "field 'mCodeTv'", TextView.class);
        codeTvView = view;
        // Debouncing means repeated taps on code_tv arriving before the main thread re-enables
        // clicks reach clickCodeTv only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCodeTv(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_tv, "field 'mLoginTv' and method 'clickLoginTv'");
        target.mLoginTv = Utils.castView(view, R.id.login_tv, "field 'mLoginTv'", TextView.class);
        loginTvView = view;
        // The login tap is debounced the same way, so a double tap calls clickLoginTv once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLoginTv(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPhoneActivity target = this.target;
        // Once target is null, any further unbind() throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRightTv = null;
        target.mLeftIv = null;
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mCodeTv = null;
        target.mLoginTv = null;

        // Removing each listener ends the reference from the view to the activity that the
        // anonymous class holds.
        leftIvView.setOnClickListener(null);
        leftIvView = null;
        codeTvView.setOnClickListener(null);
        codeTvView = null;
        loginTvView.setOnClickListener(null);
        loginTvView = null;
    }
}
