/*
 * Pages three child fragments in a ViewPager linked to a SlidingTabLayout. Tab titles are Chinese
 * when the locale's country is "CN" and English otherwise. initData creates the fragments once,
 * and the adapter returns those same instances by position.
 */
package com.melmenia.pdlx.ui.fgt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.fgt.book.Fgt_CharacteristicMerchant;
import com.melmenia.pdlx.ui.fgt.book.Fgt_FeaturedProducts;
import com.melmenia.pdlx.ui.fgt.book.Fgt_More;

import java.util.ArrayList;

public class Fgt_Book extends BaseFgt {

    /**
     * The list order must match both title arrays: 0 featured products, 1 merchants, 2 more.
     */
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private final String[] mTitles = { "特色产品", "特色商户",  "更多" };
    private final String[] mTitlesUs = {"Featured products","Characteristic merchant","More"};
    private ViewPager vp;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_book;
    }

    @Override
    public void initView() {
        hideHeader();
        vp = (ViewPager) getView(R.id.boo_vp);
    }

    @Override
    public void initData() {
        mFragments.add(new Fgt_FeaturedProducts());
        mFragments.add(new Fgt_CharacteristicMerchant());
        mFragments.add(new Fgt_More());
        // Uses the child fragment manager because the pages live inside this fragment.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.book_Tab);
        // Tests only the country code. For example, a zh-TW locale gives "TW" and English titles.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        }else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }

        // With three pages, a limit of 3 keeps every page created once it has been built.
        vp.setOffscreenPageLimit(3);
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
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same locale test as initData, so the adapter's titles agree with the tab strip.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                return mTitles[position];
            }else {
                return mTitlesUs[position];
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when no
            // fragment exists yet for that position.
            return mFragments.get(position);
        }

    }

    @Override
    public void sendMsg(int flag, Object obj) {
    }

}
