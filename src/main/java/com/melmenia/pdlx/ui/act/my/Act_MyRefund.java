/*
 * Shows the user's refunds in two swipeable pages, line refunds and commodity refunds, under a
 * sliding tab strip. initView finds the pager, and initData creates both fragments, attaches
 * MyPagerAdapter and links the tabs. Titles come from one of two parallel arrays chosen by the
 * locale's country.
 */
package com.melmenia.pdlx.ui.act.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.fgt_refund.CommodityRefundFgt;
import com.melmenia.pdlx.ui.act.my.fgt_refund.LineRefundFgt;

import java.util.ArrayList;

/**
 * 我的退款
 */
public class Act_MyRefund extends BaseAct {
    private ViewPager vp;
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();
    /**
     * Index order matches mFragments: 0 is the line fragment, 1 the commodity fragment; mTitlesUs
     * holds the same pages in English.
     */
    private final String[] mTitles = new String[]{"线路", "商品"};
    private final String[] mTitlesUs = new String[]{"Line", "Commodity"};

    @Override
    public int initLayoutId() {
        return R.layout.act_my_refund;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_refund);
        vp = (ViewPager) getView(R.id.refund_vp);
    }

    @Override
    public void initData() {
        mFragments.add(new LineRefundFgt());
        mFragments.add(new CommodityRefundFgt());

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.refund_tab);
        tabLayout.setVisibility(View.VISIBLE);
        // Only country "CN" gets the Chinese titles; every other locale gets the English ones.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        } else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        vp.setOffscreenPageLimit(2);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Repeats the locale check from initData so pager titles match the tab strip.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                return mTitles[position];
            }
            return mTitlesUs[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData instead of creating new ones.
            return mFragments.get(position);
        }
    }

}
