/*
 * Hosts five message list fragments in a ViewPager under a sliding tab strip, titled in Chinese
 * when the device country is CN and in English otherwise. initData fills mFragments in tab order,
 * installs MyPagerAdapter over that list and then attaches the tab strip. The adapter reads the
 * same list and title arrays, so all three must stay aligned by index.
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
import com.melmenia.pdlx.ui.act.my.fgt_message.Message_Activity;
import com.melmenia.pdlx.ui.act.my.fgt_message.Message_Encounter;
import com.melmenia.pdlx.ui.act.my.fgt_message.Message_Journey;
import com.melmenia.pdlx.ui.act.my.fgt_message.Message_Topic;
import com.melmenia.pdlx.ui.act.my.fgt_message.Message_Travels;

import java.util.ArrayList;
import java.util.Locale;

public class Act_MyMessage extends BaseAct {

    private ViewPager vp;
    public MyPagerAdapter mAdapter;
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();
    /**
     * Index i of both arrays names the fragment at index i of mFragments; for example, index 2
     * titles Message_Encounter.
     */
    private final String[] mTitles = {"游记", "旅途", "遭遇", "活动", "话题"};
    private final String[] mTitlesUs = {"Travels", "Journey", "Encounter", "Activity", "Topic"};

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__my_message;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_comment);
        vp = (ViewPager) getView(R.id.boo_vp);
    }

    @Override
    public void initData() {

        mFragments.add(new Message_Travels());
        mFragments.add(new Message_Journey());
        mFragments.add(new Message_Encounter());
        mFragments.add(new Message_Activity());
        mFragments.add(new Message_Topic());
        // The adapter is installed before the tab strip is attached, because the strip takes its
        // pages from the pager.
        vp.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));

        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.book_Tab);

        // Only the country code "CN" selects mTitles; every other country, such as "TW", gets
        // mTitlesUs.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        } else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }

        // With five pages the farthest page is four away from any position, so a limit of 4 keeps
        // every fragment alive once it is created.
        vp.setOffscreenPageLimit(4);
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

    /**
     * Returns fragments from mFragments in order, and getPageTitle repeats the country check so
     * page titles match the strip's titles.
     */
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
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getCountry();
            if (language.equals("CN")) {
                return mTitles[position];
            }
            return mTitlesUs[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
