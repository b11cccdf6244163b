/*
 * Binds BindActivity's title, phone and WeChat status views from its layout and connects three
 * clickable areas to the activity's handlers. phone_layout is handled only through its click
 * method and is not stored in any activity field. Everything is looked up under the decor view
 * unless a root is passed in. unbind() clears the eight activity fields and detaches the three
 * listeners, and it throws if called a second time.
 */
package com.raldavex.king.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class BindActivity_ViewBinding implements Unbinder {
    private BindActivity target;

    /**
     * One field for each view that received a listener, including phone_layout, which has no field
     * on the activity.
     */
    private View leftIvView;
    private View wechatBindLayoutView;
    private View phoneLayoutView;

    @UiThread
    public BindActivity_ViewBinding(BindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindActivity_ViewBinding(final BindActivity target, View source) {
        this.target = target;

        View view;
        // The text views are looked up and cast to TextView in one call each, and a missing id or
        // wrong type throws IllegalStateException.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
        target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
        leftIvView = view;
        // Taps on left_iv go to clickLeftIv through a debouncing listener, which drops further
        // taps until the main thread re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLeftIv(p0);
            }
        });
        target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
        target.mPhoneStatusTv = Utils.findRequiredViewAsType(source, R.id.phone_status_tv, "field 'mPhoneStatusTv'", TextView.class);
        target.mWechatTv = Utils.findRequiredViewAsType(source, R.id.wechat_tv, "field 'mWechatTv'", TextView.class);
        target.mWechatStatusTv = Utils.findRequiredViewAsType(source, R.id.wechat_status_tv, "field 'mWechatStatusTv'", TextView.class);
        target.mWechatBindTv = Utils.findRequiredViewAsType(source, R.id.wechat_bind_tv, "field 'mWechatBindTv'", TextView.class);
        // wechat_bind_layout is both stored as a RelativeLayout and made clickable, so its
        // description names the field and the method.
        view = Utils.findRequiredView(source, R.id.wechat_bind_layout, "field 'mWechatBindLayout' and method 'clickWechatBindLayout'");
        target.mWechatBindLayout = Utils.castView(view, R.id.wechat_bind_layout, "field 'mWechatBindLayout'", RelativeLayout.class);
        wechatBindLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWechatBindLayout(p0);
            }
        });
        // The description names only the method because phone_layout is never assigned to the
        // activity; the view is kept in phoneLayoutView alone.
        view = Utils.findRequiredView(source, R.id.phone_layout, "method 'clickPhoneLayout'");
        phoneLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoneLayout(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindActivity target = this.target;
        // A null target means unbind() already ran, so the second call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only eight fields are cleared on the activity, and phone_layout is not among them
        // because it was never assigned there.
        target.mTitleTv = null;
        target.mLeftIv = null;
        target.mPhoneTv = null;
        target.mPhoneStatusTv = null;
        target.mWechatTv = null;
        target.mWechatStatusTv = null;
        target.mWechatBindTv = null;
        target.mWechatBindLayout = null;

        // Each of the three stored views loses its listener, which breaks the capture of target
        // held by the anonymous class.
        leftIvView.setOnClickListener(null);
        leftIvView = null;
        wechatBindLayoutView.setOnClickListener(null);
        wechatBindLayoutView = null;
        phoneLayoutView.setOnClickListener(null);
        phoneLayoutView = null;
    }
}
