/*
 * Hosts four collection list fragments in a ViewPager driven by a sliding tab strip. initData
 * builds each fragment with a "states" argument from "1" to "4" and installs MyPagerAdapter over
 * the shared mFragments list. It then attaches the tab strip, with Chinese or English titles
 * chosen by the device country. mFragments, mTitles and mTitlesUs are matched by index, so the
 * fragment order, the tab titles and each fragment's states value must stay aligned.
 */
package com.melmenia.pdlx.ui.act.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.fgt_collection.Collection_Commodity;
import com.melmenia.pdlx.ui.act.my.fgt_collection.Collection_Line;
import com.melmenia.pdlx.ui.act.my.fgt_collection.Collection_Raiders;
import com.melmenia.pdlx.ui.act.my.fgt_collection.Collection_Travels;

import java.util.ArrayList;
import java.util.Locale;

public class Act_MyCollection extends BaseAct {

    private ViewPager vp;
    public MyPagerAdapter mAdapter;
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();
    /**
     * Index i of both title arrays names the fragment at index i of mFragments.
     */
    private final String[] mTitles = {"线路", "游记", "攻略", "商品"};
    private final String[] mTitlesUs = {"Line", "Travels", "Raiders", "Commodity"};

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__my_collection;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.myCollection_title);
        vp = (ViewPager) getView(R.id.boo_vp);
    }

    @Override
    public void initData() {

        Collection_Line line = new Collection_Line();
        Bundle bundle_line = new Bundle();
        // Each fragment receives its category as the states string, in tab order: "1" lines, "2"
        // travels, "3" raiders, "4" commodities.
        bundle_line.putString("states", "1");
        line.setArguments(bundle_line);
        mFragments.add(line);

        Collection_Travels travels = new Collection_Travels();
        Bundle bundle_travels = new Bundle();
        bundle_travels.putString("states", "2");
        travels.setArguments(bundle_travels);
        mFragments.add(travels);

        Collection_Raiders raiders = new Collection_Raiders();
        Bundle bundle_raiders = new Bundle();
        bundle_raiders.putString("states", "3");
        raiders.setArguments(bundle_raiders);
        mFragments.add(raiders);

        Collection_Commodity commodity = new Collection_Commodity();
        Bundle bundle_commodity = new Bundle();
        bundle_commodity.putString("states", "4");
        commodity.setArguments(bundle_commodity);
        mFragments.add(commodity);


        // The tab strip takes its pages from the pager, so the adapter is installed before the
        // strip is attached.
        vp.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));

        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.book_Tab);

        // Only the country code "CN" gets Chinese titles; other regions, such as "TW" or "HK", get
        // the English ones.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        } else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }

        // With four pages the farthest page is three away from any position, so a limit of 4 keeps
        // every fragment alive once it is created, and switching tabs does not recreate them.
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
     * Serves fragments straight from mFragments, so the page count and order follow that list.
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
            // Repeats the country check so page titles match the titles given to the tab strip.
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
