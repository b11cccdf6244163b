/*
 * Looks up the views of AnswerVipActivity, assigns them to the activity's fields, and sends clicks
 * on the chat-share, friends-share and back views to the matching activity methods. The layout has
 * the same ids as the free-answer screen. Lookup starts at the decor view, or at a supplied root
 * view. unbind() may run only once: it clears the activity's fields, removes the listeners and
 * forgets the target.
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

public class AnswerVipActivity_ViewBinding implements Unbinder {
    /**
     * When this is null, unbind() has already run and every later unbind() throws.
     */
    private AnswerVipActivity target;

    /**
     * These references exist only so that unbind() can strip the listeners from these views.
     */
    private View shareChatIvView;
    private View shareFriendsIvView;
    private View backIvView;

    @UiThread
    public AnswerVipActivity_ViewBinding(AnswerVipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerVipActivity_ViewBinding(final AnswerVipActivity target, View source) {
        this.target = target;

        View view;
        // If share_chat_iv is missing from the layout, an IllegalStateException is thrown whose
        // message names mShareChatIv and clickShareChat.
        view = Utils.findRequiredView(source, R.id.share_chat_iv, "field 'mShareChatIv' and method 'clickShareChat'");
        target.mShareChatIv = Utils.castView(view, R.id.share_chat_iv, "field 'mShareChatIv'", ImageView.class);
        shareChatIvView = view;
        // The listener is debounced, so repeated taps in quick succession call clickShareChat once
        // until the main thread re-enables clicks.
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
        // The lookup order does not matter for correctness, but every id must be present, or the
        // constructor throws before the remaining fields are set.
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
        // mBoxLayout must be a RelativeLayout; any other view type with this id fails the cast
        // check.
        target.mBoxLayout = Utils.findRequiredViewAsType(source, R.id.box_layout, "field 'mBoxLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerVipActivity target = this.target;
        // This guard makes unbind() a one-shot operation.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields lets the views be collected even while the activity object
        // lives on.
        target.mShareChatIv = null;
        target.mShareFriendsIv = null;
        target.mNumberTv = null;
        target.mBackIv = null;
        target.mTimesHintTv = null;
        target.mTimesTv = null;
        target.mBoxLayout = null;

        // The listeners must be removed before the references are dropped, since each listener
        // holds target.
        shareChatIvView.setOnClickListener(null);
        shareChatIvView = null;
        shareFriendsIvView.setOnClickListener(null);
        shareFriendsIvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
