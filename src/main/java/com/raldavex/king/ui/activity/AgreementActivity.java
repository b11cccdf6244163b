/*
 * Shows the user service agreement screen with a title and a back button that closes it.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.utils.DoubleClickUtil;

public class AgreementActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The left container is made visible before left_iv is looked up and bound, so the back
        // button shows and can be tapped.
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        ImageView left_iv = findViewById(R.id.left_iv);
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText("用户服务协议");
        setOnClick(left_iv);
    }

    @Override
    public void onClick(View v) {
        // A tap is acted on only when DoubleClickUtil.isFastClick() returns true; otherwise it is
        // ignored.
        if(DoubleClickUtil.isFastClick()){
            switch (v.getId()){
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    }
}
