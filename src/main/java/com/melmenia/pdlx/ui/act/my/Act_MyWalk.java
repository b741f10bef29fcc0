/*
 * Hosts three fragment pages behind a sliding tab strip. Tab titles are in Chinese when the
 * locale's country is CN and in English otherwise. The fragments are created once in initData, the
 * pager adapter hands out those same instances, and each tab selection is broadcast on the default
 * EventBus.
 */
package com.melmenia.pdlx.ui.act.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.fgt_walk.Fgt_MyRefund;
import com.melmenia.pdlx.ui.act.my.fgt_walk.Fgt_MyStarted;
import com.melmenia.pdlx.ui.act.my.fgt_walk.Fgt_MyWalk;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Act_MyWalk extends BaseAct implements OnTabSelectListener {

    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    /**
     * Page order here must match the order of both title arrays, since one position indexes all
     * three.
     */
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();

    private final String[] mTitles = {"我发起的", "我参与的", "退款"};

    private final String[] mTitlesUs = {"I started", "I am involved","refund"};

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__my_collection;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.myCollection_walk);
        vp = getView(R.id.boo_vp);
    }

    @Override
    public void initData() {
        mFragments.add(new Fgt_MyStarted());
        mFragments.add(new Fgt_MyWalk());
        mFragments.add(new Fgt_MyRefund());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        SlidingTabLayout tabLayout = getView(R.id.book_Tab);
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        } else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }
        // With three pages, a limit of 3 keeps every fragment alive instead of rebuilding it on
        // swipe.
        vp.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectListener(this);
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

    @Override
    public void onTabSelect(int position) {
        // Posts a String such as "pos1" when the second tab is chosen. Subscribers to String
        // events on the default bus receive it.
        EventBus.getDefault().post("pos" + position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same country check as initData, so titles from the adapter agree with the
            // tab strip.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                return mTitles[position];
            } else {
                return mTitlesUs[position];
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built in initData rather than creating a new fragment,
            // so the pages shown are exactly those in mFragments.
            return mFragments.get(position);
        }


    }
}
