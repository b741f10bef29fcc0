/*
 * Hosts two tabs in a ViewPager, "活动" showing MyActive and "商户" showing MyMerchant, with a
 * SlidingTabLayout bound to the pager. The screen reuses the act_myorder layout and makes its tab
 * strip visible. requestData, updateUI and onViewClick do nothing.
 */
package com.melmenia.pdlx.ui.act.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.fgt_want.MyActive;
import com.melmenia.pdlx.ui.act.my.fgt_want.MyMerchant;

//我的心愿
public class Act_Wanting extends BaseAct {
    @Override
    public int initLayoutId() {
        return R.layout.act_myorder;

    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_stDrame);
    }

    @Override
    public void initData() {
        // The wanted activities and merchants, one tab each.
        final BaseFgt[] pages = {new MyActive(), new MyMerchant()};
        ViewPager vp = getView(R.id.boo_vp);
        // The pager adapter returns the same two fragment instances from pages, by index.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
        SlidingTabLayout tabLayout = getView(R.id.book_Tab);
        tabLayout.setVisibility(View.VISIBLE);
        // setViewPager links tab taps with pager swipes. The title array is matched to pages by
        // index, so both must keep the same order and length.
        tabLayout.setViewPager(vp, new String[]{"活动", "商户"});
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
}
