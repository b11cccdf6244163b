/*
 * Binds InvitationActivity's title bar, relive text, invitation input and submit button to the
 * activity's fields. Taps on the back icon and on the submit text are forwarded through debouncing
 * listeners. The lookup root is the decor view unless one is given. unbind() reverses the bindings
 * once and then rejects further calls.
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

public class InvitationActivity_ViewBinding implements Unbinder {
    private InvitationActivity target;

    /**
     * These are held for unbind() alone, which detaches their listeners.
     */
    private View leftIvView;
    private View submitTvView;

    @UiThread
    public InvitationActivity_ViewBinding(InvitationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field if the id is missing,
        // so the activity never receives a null view.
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
        target.mReliveTv = Utils.findRequiredViewAsType(source, R.id.relive_tv, "field 'mReliveTv'", TextView.class);
        // invitation_et is type-checked as an EditText.
        target.mInvitationEt = Utils.findRequiredViewAsType(source, R.id.invitation_et, "field 'mInvitationEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitTv' and method 'clickSubmitTv'");
        target.mSubmitTv = Utils.castView(view, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
        submitTvView = view;
        // Debouncing keeps a quick double tap from sending two clickSubmitTv calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSubmitTv(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvitationActivity target = this.target;
        // This guard ensures cleanup happens only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRightTv = null;
        target.mLeftIv = null;
        target.mReliveTv = null;
        target.mInvitationEt = null;
        target.mSubmitTv = null;

        // Detaching the listeners releases the activity captured by the anonymous classes.
        leftIvView.setOnClickListener(null);
        leftIvView = null;
        submitTvView.setOnClickListener(null);
        submitTvView = null;
    }
}
