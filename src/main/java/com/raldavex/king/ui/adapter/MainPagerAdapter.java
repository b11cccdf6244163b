package com.raldavex.king.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each; the tab labels come from the titles list, in the same
 * order as the fragments.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public MainPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mContext = context;
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no fragment for this position. After the
        // activity is recreated, the restored fragments are used instead of these instances.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If there are fewer titles than fragments, the extra tabs get an empty label.
        if (mTitles == null || mTitles.size() <= position) {
            return "";
        }
        return mTitles.get(position);
    }
}
