/*
 * Shows two help pages, activity rules and common questions, as tabs over a ViewPager. Each page
 * is a WebFragment that gets a fixed web address in its arguments. loadData builds the titles and
 * fragments in matching order and hands both to one adapter. The tab strip is then bound to the
 * pager.
 */
package com.raldavex.king.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.ui.adapter.MainPagerAdapter;
import com.raldavex.king.ui.fragment.WebFragment;
import com.raldavex.king.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 帮助
 */
public class HelpActivity extends BaseActivity {

    TabLayout mTab;
    ViewPager mViewPager;
    private MainPagerAdapter mAdapter;
    private List<String> mTitles = new ArrayList<>( );

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility( View.VISIBLE );
        TextView titleTv = findViewById( R.id.title_tv );
        ImageView leftIv = findViewById( R.id.left_iv );
        mTab = findViewById( R.id.tab );
        mViewPager = findViewById( R.id.view_pager );

        titleTv.setText( "玩法帮助" );
        setOnClick( leftIv);
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The titles are appended to the field list in the same order the fragments are added
        // below, so index 0 in each list belongs to the same page.
        mTitles.add( "活动规则" );
        mTitles.add( "常见问题" );

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(createWebFragment("http://www.help-site.example/mam/app/huodong-gz.html"));
        fragments.add(createWebFragment("http://www.help-site.example/mam/app/changjian-wt.html"));

        mAdapter=new MainPagerAdapter( this,getSupportFragmentManager(),fragments, mTitles );
        // With only two pages, a limit of 1 keeps the page not on screen alive, so switching tabs
        // doesn't rebuild its WebFragment.
        mViewPager.setOffscreenPageLimit( 1 );
        mViewPager.setAdapter( mAdapter );
        // Tab labels come from mTitles, which must stay in the same order as fragments.
        mTab.setupWithViewPager( mViewPager );
    }

    /**
     * Builds a page whose address is stored in its argument Bundle under the key "intent_web_url".
     */
    private WebFragment createWebFragment(String url) {
        WebFragment webFragment=new WebFragment();
        Bundle bundle=new Bundle(  );
        bundle.putString("intent_web_url",url);
        webFragment.setArguments( bundle );
        return webFragment;
    }
}
