/*
 * Lets a user enter an invitation code and shows their current revive-card count. Submitting sends
 * the code and user id to the server, with the button disabled until the reply comes back. On
 * success setInvitationCode updates the stored user locally to match the reward and closes the
 * screen; otherwise it reports the server message or a request failure.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.InvitationCodeBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ToastUtil;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @Description : 邀请码填写
 */
public class InvitationActivity extends BaseActivity {
    TextView mReliveTv;
    EditText mInvitationEt;
    TextView mSubmitTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        ImageView leftIv = findViewById(R.id.left_iv);
        mReliveTv = findViewById(R.id.relive_tv);
        mInvitationEt = findViewById(R.id.invitation_et);
        mSubmitTv = findViewById(R.id.submit_tv);
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // The count is read once from the stored user when the screen is built and is not
        // refreshed while the screen stays open.
        mReliveTv.setText("我的复活卡：" + userBean.reviveCard);
        setOnClick(leftIv, mSubmitTv);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.submit_tv:
                    // The code is sent as typed, without trimming.
                    String invitationCode = mInvitationEt.getText().toString();
                    if (TextUtils.isEmpty(invitationCode)) {
                        ToastUtil.showShort("请输入邀请码");
                    } else {
                        showProgressDialog("正在提交");
                        // Disabling the button blocks a second submit while one is pending. Both
                        // callbacks turn it back on, whatever the outcome.
                        mSubmitTv.setEnabled(false);
                        onSubmitCode(invitationCode);
                    }

                    break;
            }
        }
    }

    private void onSubmitCode(String invitationCode) {
        PostBean postBean = new PostBean();
        // The body carries the code and user id as JSON; the token is passed separately.
        postBean.visitCode = invitationCode;
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<InvitationCodeBean> observable = RetrofitHelper.getBaseApi().
                onSubmitInvitationCodeNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<InvitationCodeBean>() {
            @Override
            public void onSuccess(InvitationCodeBean invitationCodeBean) {
                // setInvitationCode hides the progress dialog itself, so this path doesn't hide it
                // again.
                setInvitationCode(invitationCodeBean);
                if (mSubmitTv != null) {
                    mSubmitTv.setEnabled(true);
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                if (mSubmitTv != null) {
                    mSubmitTv.setEnabled(true);
                }
                ToastUtil.showShort("请求失败");
            }
        });
    }

    private void setInvitationCode(InvitationCodeBean bean) {
        hideProgressDialog();
        if (bean != null) {
            if ("1".equals(bean.code)) {
                UserBean userBean = BaseApplication.getInstance().getUserBean();
                if (userBean != null) {
                    // The local user is updated to mirror the reward and stored back, e.g. 2
                    // revive cards become 3. The screen closes only when a stored user exists.
                    userBean.isVisited = 1;
                    userBean.reviveCard += 1;
                    BaseApplication.getInstance().setUserBean(userBean);
                    ToastUtil.showShort("提交成功");
                    finish();
                }
            } else {
                // Any code other than "1" hands the server's message to showLoginExpires.
                showLoginExpires(bean.msg);
            }
        } else {
            ToastUtil.showShort("请求失败");
        }
    }

}
