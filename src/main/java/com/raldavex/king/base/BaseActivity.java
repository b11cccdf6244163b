/*
 * Base for the app's screens. onCreate registers the activity with ActivityStackUtil, sets the
 * layout, then calls initViews and loadData in that order; onDestroy undoes it. Clicks from views
 * passed to setOnClick go to one onClick override, and one progress dialog is made lazily and
 * reused. Network Observables run on the io scheduler with results on the main thread. Each
 * subscription made through requestNet or addDisposable is held in one CompositeDisposable and
 * disposed when the activity is destroyed, so callbacks never reach a destroyed screen.
 */
package com.raldavex.king.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.raldavex.king.ui.activity.LoginActivity;
import com.raldavex.king.ui.dialog.ProgressXQ;
import com.raldavex.king.utils.ActivityStackUtil;
import com.raldavex.king.utils.SPUtil;
import com.raldavex.king.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressXQ mProgressDialog;
    /**
     * Once disposed in onDestroy, a CompositeDisposable disposes anything added later at once, so
     * a late requestNet on a destroyed activity never delivers.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.addActivity(this);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        loadData();
    }

    /**
     * 布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 设置点击事件
     */
    public void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 显示加载框
     */
    public void showProgressDialog(String msg) {
        // A finishing activity cannot show a dialog, so the call is dropped; otherwise the one
        // dialog is reused, and only its message changes if it is already up.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressXQ(this);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 网络请求: io 线程请求, 主线程回调
     */
    public <T> void requestNet(Observable<T> observable, final OnCallLisetener<T> callLisetener) {
        // Success does not hide the dialog; callers do that in onSuccess, as
        // LoginActivity.loginNet does. On error the dialog is hidden here before onFailure, and
        // the Throwable is not passed on.
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        callLisetener.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressDialog();
                        callLisetener.onFailure();
                    }
                });
        addDisposable(disposable);
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * 登录过期则回到登录页, 否则提示 msg
     */
    public void showLoginExpires(String msg) {
        // Only an exact match with LOGIN_EXPIRES counts. The token is blanked so LoginActivity
        // will not skip straight to the main page, every tracked activity is closed, and login
        // starts in a fresh task; any other message is only toasted.
        if (BaseApplication.LOGIN_EXPIRES.equals(msg)) {
            SPUtil.put(BaseApplication.getInstance(), "sp_token", "");
            ActivityStackUtil.removeAllActivities();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            ToastUtil.showShort(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
        hideProgressDialog();
        ActivityStackUtil.removeActivity(this);
    }
}
