/*
 * Builds a two-tab pager of reservation lists. initData creates a line fragment and a commodity
 * fragment. Both get the same status from the launching intent plus a different states flag. They
 * are bound through MyPagerAdapter to the ViewPager and the SlidingTabLayout. Tab titles come from
 * the Chinese array when the locale country is CN, and from the English array otherwise.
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
import com.melmenia.pdlx.ui.act.my.fgt_Order.Order_Commodity;
import com.melmenia.pdlx.ui.act.my.fgt_Order.Order_Line;

import java.util.ArrayList;

/*
* 类名：我的预约界面
* */
public class Act_MyOrder extends BaseAct {
    public MyPagerAdapter mAdapter;
    private ViewPager vp;
    /**
     * MyPagerAdapter reads this list for its count and items, so it must be filled before the
     * adapter is set; index 0 is the line page and index 1 the commodity page.
     */
    private ArrayList<BaseFgt> mFragments = new ArrayList<>();
    /**
     * mTitles and mTitlesUs are indexed by page position, so each must stay the same length as
     * mFragments.
     */
    private final String[] mTitles = {"线路", "商品"};
    private final String[] mTitlesUs = {"Line", "Commodity"};

    @Override
    public int initLayoutId() {
        return R.layout.act_myorder;
    }

    @Override
    public void initView() {
        vp = getView(R.id.boo_vp);
        setBackTitle(R.string.my_book);
    }

    @Override
    public void initData() {
        // Status defaults to 10 when the intent carries none, and is handed on as a string, so 10
        // becomes "10".
        int status = getIntent().getIntExtra("status", 10);
        Order_Line order_line = new Order_Line();
        Bundle bundle= new Bundle();
        bundle.putString("status",status+"");
        // states "0" marks the line list; the commodity list gets "1" below.
        bundle.putString("states","0");
        order_line.setArguments(bundle);
        Order_Commodity order_commodity = new Order_Commodity();
        Bundle bundle_com= new Bundle();
        bundle_com.putString("status", status + "");
        bundle_com.putString("states", "1");
        order_commodity.setArguments(bundle_com);
        mFragments.add(order_line);
        mFragments.add(order_commodity);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        SlidingTabLayout tabLayout = getView(R.id.book_Tab);
        tabLayout.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            tabLayout.setViewPager(vp, mTitles);
        } else {
            tabLayout.setViewPager(vp, mTitlesUs);
        }
        // A limit of 2 keeps both pages alive when switching tabs.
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
            // Repeats the locale test from initData so the adapter's titles match the tab labels.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                return mTitles[position];
            } else {
                return mTitlesUs[position];
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
