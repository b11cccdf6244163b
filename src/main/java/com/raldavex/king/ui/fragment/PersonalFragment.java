/*
 * Shows the signed-in user's profile, VIP badge, coin count, balance and unread-message badge on a
 * tab, and starts coin recharge, VIP purchase and withdrawal from it. All display data comes from
 * the UserBean cached in BaseApplication, so setInitData and setNoReadMsg read that shared object,
 * and network callbacks write to it and then call them again. Clicks either open other activities
 * or show dialogs, and purchases end by handing a server-built prepay order to the WeChat SDK.
 * Price info and the withdrawable amount are cached on BaseApplication after the first fetch, so
 * later taps skip the request.
 */
package com.raldavex.king.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.BaseFragment;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.CanOutMoneyBean;
import com.raldavex.king.bean.MsgNoReadBean;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.WeixinPayPreBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.activity.BindActivity;
import com.raldavex.king.ui.activity.InvitationActivity;
import com.raldavex.king.ui.activity.MsgActivity;
import com.raldavex.king.ui.activity.PersonalInfoActivity;
import com.raldavex.king.ui.activity.SettingActivity;
import com.raldavex.king.ui.dialog.RechargeDialog;
import com.raldavex.king.ui.dialog.UnVipDialog;
import com.raldavex.king.ui.dialog.WithDrawDialog;
import com.raldavex.king.utils.CommonUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.FormatUtil;
import com.raldavex.king.utils.ImageUtil;
import com.raldavex.king.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class PersonalFragment extends BaseFragment {

    private ImageView mIconIv;
    private ImageView mVipIv;
    private TextView mNameTv;
    private TextView mIdTv;
    private TextView mKingMoneyTv;
    private TextView mBalanceMoneyTv;
    private FrameLayout mGoVipLayout;
    /**
     * Unread-count badge, shown only when the cached count is above zero.
     */
    private TextView mRedPointTv;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_personal;
    }

    /**
     * Binds the views, then does a full refresh with isUserInfo true so the avatar, name and id
     * are filled in as well. setOnClick registers seven views with onClick; the balance and coin
     * text views are display only.
     */
    @Override
    public void initView(View view, Bundle bundle) {
        mIconIv = view.findViewById(R.id.icon_iv);
        mVipIv = view.findViewById(R.id.vip_iv);
        mNameTv = view.findViewById(R.id.name_tv);
        mIdTv = view.findViewById(R.id.id_tv);
        mKingMoneyTv = view.findViewById(R.id.king_money_tv);

        TextView rechargeTv = view.findViewById(R.id.recharge_tv);
        mBalanceMoneyTv = view.findViewById(R.id.balance_money_tv);
        TextView withdrawTv = view.findViewById(R.id.withdraw_tv);

        TextView invitationTv = view.findViewById(R.id.invitation_tv);
        TextView settingTv = view.findViewById(R.id.setting_tv);
        TextView goVipTv = view.findViewById(R.id.go_vip_tv);
        mGoVipLayout = view.findViewById(R.id.go_vip_layout);
        mRedPointTv = view.findViewById(R.id.red_point_tv);
        TextView msgTv = view.findViewById(R.id.msg_tv);

        setInitData(true);
        setNoReadMsg();

        setOnClick(mIconIv, goVipTv, settingTv, invitationTv, msgTv, rechargeTv, withdrawTv);
    }

    /**
     * Listens for bus events with id 2, whose obj must be a Boolean. True also refreshes avatar,
     * name and id; false refreshes only VIP state and money, and the unread badge is redrawn in
     * both cases.
     */
    @Override
    public void loadData() {
        //监听事件
        doSubscribe(new Consumer<RxBusBean>() {
            @Override
            public void accept(RxBusBean rxBusBean) throws Exception {
                if (rxBusBean.id == 2) {
                    boolean flag = (boolean) rxBusBean.obj;
                    setInitData(flag);
                    setNoReadMsg();
                }
            }
        });
    }

    /**
     * Each time the tab becomes visible, VIP state, coins and balance are redrawn from the cache,
     * but not the avatar or name. The unread count is then fetched again in the background.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        setInitData(false);
        setNoReadMsg();
        getNoReadMsgCountNet();
    }

    /**
     * 数据初始化
     *
     * @param isUserInfo 是否更新个人信息
     */
    private void setInitData(boolean isUserInfo) {
        // Nothing is drawn when no user is cached, so the views keep their previous values.
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean != null) {
            if (isUserInfo) {
                // The view-field null checks make calls that arrive before initView has bound the
                // views do nothing for those views.
                if (mIdTv != null) {
                    // The cached headImg is overwritten with the rewritten URL, so the change
                    // stays in the shared UserBean.
                    userBean.headImg = CommonUtil.repaceUrl(userBean.headImg);
                    ImageUtil.getInstance().displayCricleImage(mActivity, userBean.headImg, mIconIv, R.drawable.icon29);

                    mIdTv.setText(String.format(getString(R.string.user_id), userBean.userId));
                    mNameTv.setText(TextUtils.isEmpty(userBean.nickName) ? "" : userBean.nickName);
                }
            }
            if (mVipIv != null) {
                // Only isvip == 1 counts as VIP. Any other value hides the badge and shows the
                // go-VIP layout.
                if (userBean.isvip == 1) {
                    mVipIv.setVisibility(View.VISIBLE);
                    mGoVipLayout.setVisibility(View.GONE);
                } else {
                    mVipIv.setVisibility(View.GONE);
                    mGoVipLayout.setVisibility(View.VISIBLE);
                }
                mKingMoneyTv.setText(userBean.coin + "");

                // money is divided by 100 as a float before formatting, so a stored 12345 becomes
                // 123.45 and is then passed through FormatUtil.getFormatTwo().
                String formatMoney = FormatUtil.getFormatTwo().format(userBean.money / 100f);
                mBalanceMoneyTv.setText(String.format(getString(R.string.user_money), formatMoney));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless DoubleClickUtil.isFastClick() returns true.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.icon_iv://改变头像昵称
                    startActivity(new Intent(mActivity, PersonalInfoActivity.class));
                    break;
                case R.id.recharge_tv://国王币充值
                    // The price list is fetched only once. getPriceInfoNet opens the dialog after
                    // caching it, so later taps go straight to the dialog.
                    if (BaseApplication.getInstance().getPriceInfoBean() == null) {
                        getPriceInfoNet();
                    } else {
                        showRechargeDialog();
                    }
                    break;
                case R.id.withdraw_tv://钱包
                    // An empty or null cached withdrawable amount triggers a fetch, which caches
                    // the amount and then opens the dialog.
                    if (TextUtils.isEmpty(BaseApplication.getInstance().canOutMoney)) {
                        canOutMoneyNet();
                    } else {
                        showWithDrawDialog(BaseApplication.getInstance().canOutMoney);
                    }
                    break;
                case R.id.invitation_tv://邀请码
                    // isVisited == 1 means an invitation code was already entered, so a toast is
                    // shown instead of opening the entry screen.
                    if (BaseApplication.getInstance().getUserBean().isVisited == 1) {
                        ToastUtil.showShort("您已经填写过了");
                    } else {
                        startActivity(new Intent(mActivity, InvitationActivity.class));
                    }
                    break;
                case R.id.msg_tv://消息中心
                    startActivity(new Intent(mActivity, MsgActivity.class));
                    break;
                case R.id.setting_tv://设置中心
                    startActivity(new Intent(mActivity, SettingActivity.class));
                    break;
                case R.id.go_vip_tv:
                    showUnVipDialog();
                    break;
            }
        }
    }

    /**
     * 国王币充值dialog
     */
    private void showRechargeDialog() {
        RechargeDialog rechargeDialog = new RechargeDialog(mActivity, true);
        rechargeDialog.show();
        // The chosen price item's pId selects the product. Its amount is passed along so
        // buyCoinNet can store it before paying.
        rechargeDialog.setOnListenter(new RechargeDialog.OnListenter() {
            @Override
            public void onConfirm(PriceInfoBean.ListBean listBean) {
                buyCoinNet(listBean.pId, listBean.amount);
            }
        });
    }

    /**
     * 提现dialog
     */
    private void showWithDrawDialog(String canOutMoney) {
        // If no user is cached, no dialog opens.
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        if (userBean != null) {
            WithDrawDialog withDrawDialog = new WithDrawDialog(mActivity, true, userBean.money, canOutMoney);
            withDrawDialog.show();
            withDrawDialog.setOnListenter(new WithDrawDialog.OnListenter() {
                @Override
                public void onConfirm(boolean isBind) {
                    if (isBind) {
                        onWithdrawMoney();
                    } else {
                        Intent intent = new Intent(mActivity, BindActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Asks to withdraw the whole cached balance, userBean.money, in the same units the balance
     * display divides by 100. The progress dialog is hidden in both callbacks.
     */
    private void onWithdrawMoney() {
        showProgressDialog("正在提交");
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.outMoney = userBean.money;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi().onWithdrawMoneyNet(BaseApplication.getInstance()
                .getToken(), body);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean netBean) {
                hideProgressDialog();
                setWithdrawData(netBean);
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * Code "1" means success. The cached balance is then set to 0 locally and only the money and
     * VIP part is redrawn, with no profile reload. Any other code passes the server message to
     * showLoginExpires.
     */
    private void setWithdrawData(BaseNetBean netBean) {
        if (netBean != null) {
            if ("1".equals(netBean.code)) {
                ToastUtil.showShort(netBean.msg);

                UserBean userBean = BaseApplication.getInstance().getUserBean();
                if (userBean != null) {
                    userBean.money = 0;
                    BaseApplication.getInstance().setUserBean(userBean);
                }
                setInitData(false);
            } else {
                showLoginExpires(netBean.msg);
            }
        } else {
            ToastUtil.showShort("请求失败");
        }
    }

    /**
     * 微信支付预数据
     */
    private void setWeixinPayPreData(WeixinPayPreBean weixinPayPreBean) {
        // Copies each field of the server's prepay response into a WeChat PayReq. The response's
        // ipackage field maps to packageValue.
        final PayReq request = new PayReq();

        request.appId = weixinPayPreBean.appid;
        request.partnerId = weixinPayPreBean.partnerid;
        request.prepayId = weixinPayPreBean.prepayid;
        request.nonceStr = weixinPayPreBean.noncestr;
        request.timeStamp = weixinPayPreBean.timestamp;
        request.packageValue = weixinPayPreBean.ipackage;
        request.sign = weixinPayPreBean.sign;

        // BaseApplication.api sends the request to WeChat. This method does nothing more with the
        // payment result.
        BaseApplication.api.sendReq(request);
    }

    /**
     * 升级会员dialog
     */
    private void showUnVipDialog() {
        UnVipDialog unVipDialog = new UnVipDialog(mActivity, true);
        unVipDialog.show();
        unVipDialog.setOnListenter(new UnVipDialog.OnListenter() {
            @Override
            public void onConfirmVip() {
                // The VIP product id is fixed at 1.
                buyVipNet(1);
            }
        });
    }

    /**
     * 请求购物vip
     */
    private void buyVipNet(int pId) {
        // On code "1", mType is set to 1 on BaseApplication before the WeChat request is sent. The
        // coin path sets 2, so the shared field records which kind of purchase was started last.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.pId = pId;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<WeixinPayPreBean> observable = RetrofitHelper.getBaseApi().buyVipNet(BaseApplication.getInstance()
                .getToken(), body);
        requestNet(observable, new OnCallLisetener<WeixinPayPreBean>() {
            @Override
            public void onSuccess(WeixinPayPreBean netBean) {
                hideProgressDialog();
                if (netBean != null) {
                    if ("1".equals(netBean.code)) {
                        BaseApplication.getInstance().mType = 1;
                        setWeixinPayPreData(netBean);
                    } else {
                        showLoginExpires(netBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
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
     * 请求购物国王币
     */
    private void buyCoinNet(int pid, int amount) {
        showProgressDialog("正在加载");
        // The coin amount is stored on BaseApplication before the request is made, so it is set
        // even if the order request later fails.
        BaseApplication.getInstance().mCoin = amount;
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.pId = pid;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<WeixinPayPreBean> observable = RetrofitHelper.getBaseApi().buyCoinNet(BaseApplication.getInstance()
                .getToken(), body);
        requestNet(observable, new OnCallLisetener<WeixinPayPreBean>() {
            @Override
            public void onSuccess(WeixinPayPreBean netBean) {
                hideProgressDialog();
                if (netBean != null) {
                    if ("1".equals(netBean.code)) {
                        BaseApplication.getInstance().mType = 2;
                        setWeixinPayPreData(netBean);
                    } else {
                        showLoginExpires(netBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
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
     * 请求价格信息
     */
    private void getPriceInfoNet() {
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        // type 2 is the only parameter sent with this price request.
        postBean.type = 2;
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<PriceInfoBean> observable = RetrofitHelper.getBaseApi().getPriceInfoNet(BaseApplication.getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<PriceInfoBean>() {
            @Override
            public void onSuccess(PriceInfoBean netBean) {
                hideProgressDialog();
                if (netBean != null) {
                    if ("1".equals(netBean.code)) {
                        // Caches the price list so that later taps on recharge skip this request.
                        BaseApplication.getInstance().setPriceInfoBean(netBean);
                        showRechargeDialog();
                    } else {
                        showLoginExpires(netBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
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
     * 获取可提现金额
     */
    private void canOutMoneyNet() {
        // Sends an empty PostBean with only the token. On success the withdrawable amount is
        // cached for later taps and the dialog opens with it.
        showProgressDialog("正在加载");
        PostBean postBean = new PostBean();
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<CanOutMoneyBean> observable = RetrofitHelper.getBaseApi().canOutMoneyNet(BaseApplication
                .getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<CanOutMoneyBean>() {
            @Override
            public void onSuccess(CanOutMoneyBean netBean) {
                hideProgressDialog();
                if (netBean != null) {
                    if ("1".equals(netBean.code)) {
                        BaseApplication.getInstance().canOutMoney = netBean.canOutMoney;
                        showWithDrawDialog(netBean.canOutMoney);
                    } else {
                        showLoginExpires(netBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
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
     * 获取未读消息数
     */
    private void getNoReadMsgCountNet() {
        // Runs in the background without a progress dialog. A null response is ignored, while a
        // transport failure still shows a toast.
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        RequestBody body = JsonUtil.objectToJson(postBean);
        Observable<MsgNoReadBean> observable = RetrofitHelper.getBaseApi().getNoReadMsgCountNet(BaseApplication
                .getInstance().getToken(), body);
        requestNet(observable, new OnCallLisetener<MsgNoReadBean>() {
            @Override
            public void onSuccess(MsgNoReadBean netBean) {
                if (netBean != null) {
                    if ("1".equals(netBean.code)) {
                        // The count is written into the shared UserBean before the badge is
                        // redrawn, because setNoReadMsg reads only from that cache.
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        if (userBean != null) {
                            userBean.noReadCount = netBean.noReadCount;
                            BaseApplication.getInstance().setUserBean(userBean);
                        }
                        setNoReadMsg();
                    } else {
                        showLoginExpires(netBean.msg);
                    }
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 设置消息提示
     */
    private void setNoReadMsg() {
        if (mRedPointTv != null) {
            UserBean userBean = BaseApplication.getInstance().getUserBean();
            // For example, a count of 3 shows the badge with the text "3". A count of 0 or less,
            // or no cached user, hides it.
            if (userBean != null && userBean.noReadCount > 0) {
                mRedPointTv.setVisibility(View.VISIBLE);
                mRedPointTv.setText("" + userBean.noReadCount);
            } else {
                mRedPointTv.setVisibility(View.GONE);
            }
        }
    }

}
