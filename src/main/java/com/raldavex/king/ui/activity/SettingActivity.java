/*
 * Shows the settings screen: it opens the help, bind, feedback and about screens, logs the user
 * out, and drives one switch whose state is saved to the server. initViews reads the switch state
 * from the first entry of the application's UserBean setList and routes the row taps to onClick
 * through setOnClick. Toggling the switch calls setUserSettingsNet, which posts the new value.
 * Only when the server answers code "1" does it write that value back into the same setList entry,
 * so the next initViews shows the saved state.
 */
package com.raldavex.king.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.raldavex.king.utils.ActivityStackUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.ToastUtil;
import com.suke.widget.SwitchButton;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @Description: 设置
 */

public class SettingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Shows the left header area; a tap on left_iv closes this screen in onClick.
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        //*****************************控件******************************
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView leftIv = findViewById(R.id.left_iv);
        TextView helpTv = findViewById(R.id.help_tv);
        TextView feedbackTv = findViewById(R.id.feedback_tv);
        TextView aboutTv = findViewById(R.id.about_tv);
        TextView logoutTv = findViewById(R.id.logout_tv);
        TextView bindTv = findViewById(R.id.bind_tv);

        SwitchButton switchButton = findViewById(R.id.switch_button);

        titleTv.setText("设置");

        UserBean userBean = BaseApplication.mInstance.getUserBean();

        // Only the first setList entry drives the switch: setValue 1 checks it, any other value
        // unchecks it, and a null or empty list leaves the switch in its layout default.
        if (userBean.setList != null && userBean.setList.size() > 0) {
            UserBean.SetTypeBean setTypeBean = userBean.setList.get(0);
            switchButton.setChecked(setTypeBean.setValue == 1);
        }

        // These views are routed to onClick below; the switch is not in this list and uses its own
        // listener.
        setOnClick(leftIv, bindTv, feedbackTv, aboutTv, helpTv, logoutTv);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Sends setting type 1 with 1 for on and 0 for off; for example, turning the
                // switch on posts setType 1, setValue 1.
                setUserSettingsNet(1, isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action below runs only when DoubleClickUtil.isFastClick() returns true; otherwise
        // the tap is ignored.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                //返回
                case R.id.left_iv:
                    finish();
                    break;

                case R.id.help_tv:
                    startActivity(new Intent(this, HelpActivity.class));
                    break;

                case R.id.bind_tv:
                    startActivity(new Intent(this, BindActivity.class));
                    break;

                case R.id.feedback_tv:
                    startActivity(new Intent(this, FeedbackActivity.class));
                    break;

                case R.id.about_tv:
                    startActivity(new Intent(this, AboutActivity.class));
                    break;

                case R.id.logout_tv:
                    // Logout overwrites the stored sp_token with an empty string, clears the
                    // activity stack through ActivityStackUtil, then opens LoginActivity from this
                    // context.
                    SPUtil.put(BaseApplication.getInstance(), "sp_token", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    ActivityStackUtil.removeAllActivities();
                    startActivity(intent);
                    break;
            }
        }
    }


    private void setUserSettingsNet(final int type, final int value) {
        // Posts userId, setType and setValue as a JSON body together with the stored token; the
        // progress dialog shown here is hidden in both the success and the failure callback.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.setType = type;
        postBean.setValue = value;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi().setUserSettingsNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean baseNetBean) {
                hideProgressDialog();
                if (baseNetBean != null){
                    // Only code "1" counts as success; any other code passes the server's msg to
                    // showLoginExpires and leaves the local UserBean unchanged.
                    if ("1".equals(baseNetBean.code)){
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        // The new type and value are written only if a first setList entry exists,
                        // but setUserBean stores the bean back in either case.
                        if (userBean.setList != null && userBean.setList.size() > 0) {
                            UserBean.SetTypeBean setTypeBean = userBean.setList.get(0);
                            setTypeBean.setType = type;
                            setTypeBean.setValue = value;
                        }
                        BaseApplication.getInstance().setUserBean(userBean);
                    } else {
                        showLoginExpires(baseNetBean.msg);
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
}
