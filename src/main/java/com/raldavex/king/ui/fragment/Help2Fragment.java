/*
 * Shows the fragment_question layout as inflated; initView and loadData are empty, so nothing on
 * it is bound or fetched.
 */
package com.raldavex.king.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseFragment;

public class Help2Fragment extends BaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_question;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void loadData() {

    }
}
