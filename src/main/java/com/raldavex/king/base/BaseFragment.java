/*
 * Fragment base that hands dialogs, network calls and login-expiry handling to its host. onAttach
 * casts the host to BaseActivity, so any other host fails with a ClassCastException. onViewCreated
 * runs initView then loadData, then reports the current visibility once. Later setUserVisibleHint
 * calls from a ViewPager trigger onVisible or onInvisible only while the view exists. RxBus
 * subscriptions from doSubscribe are tied to the host activity's disposables, not to this
 * fragment's view.
 */
package com.raldavex.king.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavex.king.api.RxBus;
import com.raldavex.king.bean.RxBusBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Fragment 基类: 宿主是 BaseActivity, 加载框、网络请求和登录过期都交给它
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity mActivity;
    /**
     * 视图是否已创建
     */
    private boolean mIsViewCreated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        loadData();
        mIsViewCreated = true;
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so visibility changes while the view is gone are ignored until it is recreated.
        mIsViewCreated = false;
    }

    /**
     * 布局
     */
    public abstract int getLayoutResId();

    /**
     * 初始化控件
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 加载数据
     */
    public void loadData() {
    }

    /**
     * ViewPager 中切换到本页/离开本页
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before the view exists; the hint is then only stored, and the
        // check at the end of onViewCreated acts on it.
        if (!mIsViewCreated) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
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

    public void showProgressDialog(String msg) {
        mActivity.showProgressDialog(msg);
    }

    public void hideProgressDialog() {
        mActivity.hideProgressDialog();
    }

    public <T> void requestNet(Observable<T> observable, OnCallLisetener<T> callLisetener) {
        mActivity.requestNet(observable, callLisetener);
    }

    public void showLoginExpires(String msg) {
        mActivity.showLoginExpires(msg);
    }

    /**
     * 订阅 RxBus 事件(主线程), 随宿主 Activity 销毁而取消
     */
    public void doSubscribe(Consumer<RxBusBean> consumer) {
        // Events arrive on the main thread. The subscription lasts until the host activity is
        // destroyed, so it outlives this fragment's view, and each call adds another subscriber.
        Disposable disposable = RxBus.getDefault().toObservable(RxBusBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
        mActivity.addDisposable(disposable);
    }
}
