/*
 * Reuses the activity_rule layout inside a fragment: on setup it hides top_layout and shows top_v
 * in its place, and loadData does nothing.
 */
package com.raldavex.king.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseFragment;

public class HelpFragment extends BaseFragment {
    View mTopV;
    FrameLayout mTopLayout;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_rule;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mTopV=view.findViewById(R.id.top_v);
        mTopLayout=view.findViewById(R.id.top_layout);

        mTopLayout.setVisibility(View.GONE);
        mTopV.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {

    }
}
