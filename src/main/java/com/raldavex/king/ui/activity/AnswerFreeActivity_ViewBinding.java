/*
 * Finds each view that AnswerFreeActivity uses in its layout and stores it in the activity's
 * fields. Three of those views are also wired to the activity's click methods through debouncing
 * listeners. The one-argument constructor searches from the window's decor view, so it must run
 * after the activity has set its content view. unbind() undoes all of this once: it nulls the
 * activity's view fields, detaches the three listeners and drops its own references, and a second
 * call throws.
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

public class AnswerFreeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(), so a null value here means the bindings are
     * already gone.
     */
    private AnswerFreeActivity target;

    /**
     * These clickable views are kept so unbind() can detach their listeners without reading them
     * back from the target.
     */
    private View shareChatIvView;
    private View shareFriendsIvView;
    private View backIvView;

    @UiThread
    public AnswerFreeActivity_ViewBinding(AnswerFreeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerFreeActivity_ViewBinding(final AnswerFreeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException quoting this description if share_chat_iv
        // is absent, so a broken layout fails here at bind time rather than later with a
        // NullPointerException.
        view = Utils.findRequiredView(source, R.id.share_chat_iv, "field 'mShareChatIv' and method 'clickShareChat'");
        // castView checks that the found view is an ImageView and fails with the field description
        // if it is not.
        target.mShareChatIv = Utils.castView(view, R.id.share_chat_iv, "field 'mShareChatIv'", ImageView.class);
        shareChatIvView = view;
        // DebouncingOnClickListener ignores clicks on any debounced view until the main thread has
        // run its posted re-enable step, so a fast double tap reaches clickShareChat only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShareChat(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_friends_iv, "field 'mShareFriendsIv' and method 'clickShareFriends'");
        target.mShareFriendsIv = Utils.castView(view, R.id.share_friends_iv, "field 'mShareFriendsIv'", ImageView.class);
        shareFriendsIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShareFriends(p0);
            }
        });
        // Views with no click method are found and type-checked in a single call.
        target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'mNumberTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'clickBackIv'");
        target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBackIv(p0);
            }
        });
        target.mTimesHintTv = Utils.findRequiredViewAsType(source, R.id.times_hint_tv, "field 'mTimesHintTv'", TextView.class);
        target.mTimesTv = Utils.findRequiredViewAsType(source, R.id.times_tv, "field 'mTimesTv'", TextView.class);
        target.mBoxLayout = Utils.findRequiredViewAsType(source, R.id.box_layout, "field 'mBoxLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerFreeActivity target = this.target;
        // The first unbind() nulled this.target, so a repeated call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mShareChatIv = null;
        target.mShareFriendsIv = null;
        target.mNumberTv = null;
        target.mBackIv = null;
        target.mTimesHintTv = null;
        target.mTimesTv = null;
        target.mBoxLayout = null;

        // Clearing the listener matters because the anonymous listener captures target and would
        // otherwise keep the activity reachable from the view.
        shareChatIvView.setOnClickListener(null);
        shareChatIvView = null;
        shareFriendsIvView.setOnClickListener(null);
        shareFriendsIvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
