/*
 * Fills FeedbackActivity's fields with its title bar, text input, counter, submit button and
 * RecyclerView, and routes back and submit taps to the activity. The views come from the decor
 * view or a given root, and each lookup throws if its id is missing or the view has the wrong
 * type. unbind() must be called at most once; it nulls the seven activity fields and removes both
 * listeners.
 */
package com.raldavex.king.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldavex.king.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Only the two clickable views are kept, so that their listeners can be removed later.
     */
    private View leftIvView;
    private View submitTvView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'mRightTv'", TextView.class);
        // left_iv is fetched once, then cast and stored, and the same instance receives the click
        // listener.
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'clickLeftIv'");
        target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
        leftIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLeftIv(p0);
            }
        });
        // text_et must be an EditText and recycler_view a RecyclerView from the support library,
        // or the cast check throws.
        target.mTextEt = Utils.findRequiredViewAsType(source, R.id.text_et, "field 'mTextEt'", EditText.class);
        target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'mNumberTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitTv' and method 'clickSubmitTv'");
        target.mSubmitTv = Utils.castView(view, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
        submitTvView = view;
        // The submit listener is debounced, so a rapid double tap calls clickSubmitTv only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSubmitTv(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // On a second unbind() target is already null, so this throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRightTv = null;
        target.mLeftIv = null;
        target.mTextEt = null;
        target.mNumberTv = null;
        target.mSubmitTv = null;
        target.mRecyclerView = null;

        // Removing the listeners drops their hidden reference to the activity.
        leftIvView.setOnClickListener(null);
        leftIvView = null;
        submitTvView.setOnClickListener(null);
        submitTvView = null;
    }
}
