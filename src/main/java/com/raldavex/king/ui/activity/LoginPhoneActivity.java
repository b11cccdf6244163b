package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.utils.DoubleClickUtil;

/**
 * @Description : 手机号登录
 * <p>
 * The layout (activity_bind_phone), the phone and captcha fields, the "获取验证码" request
 * (getCaptchaNet) and its 60 s countdown are BindPhoneActivity's; only the title and the confirm
 * button differ: it logs in with loginNet.
 */
public class LoginPhoneActivity extends BindPhoneActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Super runs first, so the inherited fields mPhoneEt, mCodeEt and mLoginTv and their click
        // handlers exist before the title and button text change.
        super.initViews(savedInstanceState);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("手机号登录");
        mLoginTv.setText("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                // The fast-click check applies only to login here; left_iv and code_tv clicks keep
                // BindPhoneActivity's own handling.
                if (!DoubleClickUtil.isFastClick()) {
                    return;
                }
                String phone = mPhoneEt.getText().toString().trim();
                String captcha = mCodeEt.getText().toString().trim();
                // The button stays disabled until LoginActivity.loginNet's callback enables it
                // again.
                mLoginTv.setEnabled(false);
                showProgressDialog("请稍后");
                loginNet(phone, captcha);
                break;
            default:
                // left_iv, code_tv
                super.onClick(v);
                break;
        }
    }

    private void loginNet(String phone, String captcha) {
        PostBean postBean = new PostBean();
        postBean.mobile = phone;
        postBean.captcha = captcha;
        // mLoginTv is the button enabled again after the request, whatever the outcome.
        LoginActivity.loginNet(this, postBean, mLoginTv);
    }
}
