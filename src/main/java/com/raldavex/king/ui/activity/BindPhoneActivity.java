/*
 * Verifies and saves a phone number for the signed-in user with an SMS code. Text watchers enable
 * the code button once the phone field holds 11 characters, and the submit button once the code
 * field also holds 6. Requesting a code starts a 60-second countdown and remembers the number it
 * was sent to. Submitting checks the field against that number, posts phone, code and user id to
 * updateMobileNet, and on success writes the number into the cached UserBean and closes, so
 * BindActivity shows it when it resumes.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.RegexUtil;
import com.raldavex.king.utils.ToastUtil;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class BindPhoneActivity extends BaseActivity {

    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    TextView mLoginTv;

    /**
     * Drives the 60-second resend countdown on the code button; created in loadData and cancelled
     * in onDestroy.
     */
    private CountDownTimer mTimer;
    /**
     * 0 while a code may be requested, 1 from a request until the countdown finishes.
     */
    private int mFlag = 0;
    /**
     * The number the last code was requested for; stays null until a request passes validation.
     */
    private String mPhoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mCodeTv = (TextView) findViewById(R.id.code_tv);
        mLoginTv = (TextView) findViewById(R.id.login_tv);
        setOnClick(leftIv, mCodeTv, mLoginTv);
        // Both buttons start disabled until the text watchers see a full-length phone number and
        // code.
        mCodeTv.setEnabled(false);
        mLoginTv.setEnabled(false);
        titleTv.setText("验证手机");
    }

    @Override
    public void loadData() {
        super.loadData();
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down by integer division: 42300 ms gives 42, shown
                // as 42S.
                long result = millisUntilFinished / 1000;
                mCodeTv.setText(result + "S");
            }

            @Override
            public void onFinish() {
                // Resetting the flag lets getPhoneCode send again, and the button goes back to its
                // request label.
                mFlag = 0;
                mCodeTv.setTextSize(11);
                mCodeTv.setText("获取验证码");
            }
        };
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCodeTv != null) {
                    String phoneStr = s.toString();
                    // Length alone decides the buttons here; the format check waits for
                    // getPhoneCode. A 10-character number disables both buttons, while an
                    // 11-character one enables the code button and enables submit only if the code
                    // field already holds 6 characters.
                    if (phoneStr.length() == 11) {
                        mCodeTv.setEnabled(true);
                        String codeStr = mCodeEt.getText().toString();
                        if (codeStr.length() == 6) {
                            mLoginTv.setEnabled(true);
                        } else {
                            mLoginTv.setEnabled(false);
                        }
                    } else {
                        mCodeTv.setEnabled(false);
                        mLoginTv.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCodeTv != null) {
                    String codeStr = s.toString();
                    // Mirrors the phone watcher, so submit needs both an 11-character phone and a
                    // 6-character code whichever field changes last.
                    if (codeStr.length() == 6) {
                        String phoneStr = mPhoneEt.getText().toString();
                        if (phoneStr.length() == 11) {
                            mLoginTv.setEnabled(true);
                        } else {
                            mLoginTv.setEnabled(false);
                        }
                    } else {
                        mLoginTv.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.code_tv:
                getPhoneCode();
                break;
            case R.id.login_tv:
                String phone = mPhoneEt.getText().toString().trim();
                // A code belongs to the number it was sent to, so a phone edited after the
                // request, or no request at all (mPhoneNumber still null), is rejected before any
                // network call.
                if (!phone.equals(mPhoneNumber)) {
                    ToastUtil.showShort("手机号码不匹配");
                    return;
                }
                // Submit stays disabled while the request runs and is re-enabled in both
                // callbacks.
                setBtnEnable(false);
                showProgressDialog("请稍后");
                String captcha = mCodeEt.getText().toString().trim();
                updateMobileNet(phone, captcha);
                break;
        }
    }

    private void getPhoneCode() {
        // Ignores taps while a countdown is running.
        if (mFlag == 1) {
            return;
        }
        String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号码不能为空");
            return;
        }

        // Beyond the watcher's 11-character check, RegexUtil.isMobileExact must accept the number.
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showShort("手机号码格式不正确");
            return;
        }

        // The countdown starts and the number is recorded before the request goes out, so even a
        // failed request waits out the full 60 seconds before another try.
        mFlag = 1;
        if (mTimer != null) {
            mTimer.start();
        }
        mPhoneNumber = phone;
        // Moves input focus to the code field so the code can be typed straight away.
        mCodeEt.setFocusable(true);
        mCodeEt.setFocusableInTouchMode(true);
        mCodeEt.requestFocus();
        mCodeEt.findFocus();
        getCaptchaNet(phone);
    }

    private void setBtnEnable(boolean isEnable) {
        if (mLoginTv != null) {
            mLoginTv.setEnabled(isEnable);
        }
    }

    /**
     * Asks the backend to send a code to phone; the body carries userId "0" instead of the current
     * user's id.
     */
    private void getCaptchaNet(final String phone) {
        PostBean postBean = new PostBean();
        postBean.userId = "0";
        postBean.mobile = phone;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi().getCaptchaNet(requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean value) {
                hideProgressDialog();
                if (value != null) {
                    // On code "1" the server message is shown, or an empty string when it has
                    // none; other codes show the server message with a fallback text.
                    if ("1".equals(value.code)) {
                        ToastUtil.showShort(TextUtils.isEmpty(value.msg)?"":value.msg);
                    } else {
                        ToastUtil.showShort(TextUtils.isEmpty(value.msg)?"数据有误":value.msg);
                    }
                } else {
                    ToastUtil.showShort("数据有误");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * Posts phone, code and the current user id, with the login token, to updateMobileNet.
     */
    private void updateMobileNet(final String phone, String code) {
        PostBean postBean = new PostBean();
        postBean.captcha = code;
        postBean.mobile = phone;
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi()
                .updateMobileNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean value) {
                hideProgressDialog();
                setBtnEnable(true);
                if (value != null) {
                    // On code "1" the cached UserBean is marked hasMobile = 1 with the new number
                    // and saved, then the screen closes; other codes go to showLoginExpires with
                    // the server message.
                    if ("1".equals(value.code)) {
                        ToastUtil.showShort("成功");
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        userBean.hasMobile = 1;
                        userBean.mobile = phone;
                        BaseApplication.getInstance().setUserBean(userBean);
                        finish();
                    } else {
                        showLoginExpires(value.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                setBtnEnable(true);
                ToastUtil.showShort("请求失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
