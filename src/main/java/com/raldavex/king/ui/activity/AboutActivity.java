/*
 * About screen: shows the title and the app's version name read from PackageManager, and finishes
 * when the left icon is tapped.
 */
package com.raldavex.king.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.utils.DoubleClickUtil;

/**
 * @Description : 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView leftIv = findViewById(R.id.left_iv);
        TextView versionTv = findViewById(R.id.version_tv);
        titleTv.setText("关于我们");
        versionTv.setText("版本号：" + getVersionName());
        setOnClick(leftIv);
    }

    @Override
    public void onClick(View v) {
        // The click is acted on only when DoubleClickUtil.isFastClick() returns true, the same
        // test LoginActivity uses before handling a click.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns "" if the package lookup fails, so the label then reads just "版本号：" with nothing
     * after it.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
