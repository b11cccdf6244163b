/*
 * Hosts the app's four main pages in a ViewPager tied to a TabLayout. loadData builds the page and
 * title lists and wires the adapter, then listens on RxBus so that an event with id 3 switches to
 * the last page. It also shows a notice once if the launching intent carried one. onResume and
 * onPause set and clear the shared BaseApplication.mIsMainPage flag while this screen is in front.
 * loadData uses the views that initViews looks up, so initViews must run first.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.raldavex.king.R;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.ui.adapter.MainPagerAdapter;
import com.raldavex.king.ui.dialog.NoticeDialog;
import com.raldavex.king.ui.fragment.HomeFragment;
import com.raldavex.king.ui.fragment.PersonalFragment;
import com.raldavex.king.ui.fragment.RankingFragment;
import com.raldavex.king.ui.fragment.VipFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 主页（首页、VIP专场、排行、我的）
 */
public class MainActivity extends BaseActivity {

    /**
     * The notice text the login answer carried (UserBean.alertMsgInfo.content); put by the login
     * screens, shown once in a NoticeDialog.
     */
    public static final String INTENT_ALERT_MSG = "intent_alert_msg";

    /**
     * Set in initViews; loadData and the RxBus handler use these views, so they are null until
     * initViews has run.
     */
    TabLayout mTab;
    ViewPager mViewPager;
    private MainPagerAdapter mAdapter;
    /**
     * Tab labels, read by position through MainPagerAdapter.getPageTitle; index i labels fragment
     * i in loadData, and each loadData call appends four more.
     */
    private List<String> mTitles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadData() {
        super.loadData();
        mTitles.add("首页");
        mTitles.add("VIP专场");
        mTitles.add("排行");
        mTitles.add("我的");

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new VipFragment());
        fragments.add(new RankingFragment());
        fragments.add(new PersonalFragment());

        // The adapter keeps these lists by position, so index 0 is Home, 1 VIP, 2 Ranking and 3
        // Personal; the RxBus handler relies on 3 being the "我的" page.
        mAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments, mTitles);
        // All four pages stay alive: Home and VIP start their polling once, in loadData.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter, so the tabs are built from the adapter's count and page titles.
        mTab.setupWithViewPager(mViewPager);

        //订阅
        Disposable disposable = RxBus.getDefault().toObservable(RxBusBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBusBean>() {
                    // Runs on the main thread because of observeOn, so it may touch the ViewPager;
                    // events with any id other than 3 are ignored.
                    @Override
                    public void accept(RxBusBean rxBusBean) throws Exception {
                        // Event id 3 ("see money" after a won quiz): show the "我的" page.
                        if (rxBusBean.id == 3) {
                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(3);
                            }
                        }
                    }
                });
        // The subscription is handed to addDisposable instead of being kept in a field here.
        addDisposable(disposable);

        // A missing extra gives null, which showNoticeDialog treats like an empty notice and
        // skips.
        showNoticeDialog(getIntent().getStringExtra(INTENT_ALERT_MSG));
    }

    /**
     * 登录返回的通知
     */
    private void showNoticeDialog(String content) {
        // Covers both null and "", so a login answer without notice text shows no dialog.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NoticeDialog noticeDialog = new NoticeDialog(this, false, content);
        noticeDialog.show();
        // The confirm callback is empty.
        noticeDialog.setOnListenter(new NoticeDialog.OnListenter() {
            @Override
            public void onConfirm() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home and VIP poll the server only while this page is in front.
        BaseApplication.getInstance().mIsMainPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so any screen opened on top of this one leaves the flag false
        // until this screen resumes.
        BaseApplication.getInstance().mIsMainPage = false;
    }
}
