/*
 * Full-screen viewer for a list of image paths. initData reads the starting index "currentNum" and
 * the list "imgs" from the intent. requestData then sets up the pager and the current/total
 * counter, and onPageSelected keeps the counter and position in step as the user swipes.
 */
package com.melmenia.pdlx.ui.act.my;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.PhotoShopAdapter;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.view.NewsViewPager;

import java.util.ArrayList;

/**
 * 积分商品详情大图
 */
public class ScoreMallDetailDetailPhotoAct extends BaseAct implements ViewPager.OnPageChangeListener {
    private NewsViewPager viewPager; // 自定义viewPager
    private TextView currentNum, totalNum;
    private ArrayList<String> imgUrls = new ArrayList<>();
    private int position;

    @Override
    public int initLayoutId() {
        return R.layout.act_detail_photo;
    }

    @Override
    public void initView() {
        hideHeader();
        viewPager = (NewsViewPager) getView(R.id.view_pager);
        currentNum = (TextView) getView(R.id.photo_current_num);
        totalNum = (TextView) getView(R.id.photo_total_num);
        getViewAndClick(R.id.back);
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is absent, so the viewer opens on the first image.
        position = getIntent().getIntExtra("currentNum", 0);
        imgUrls = getIntent().getStringArrayListExtra("imgs");
        requestData();
    }

    @Override
    public void requestData() {
        // Example: with 3 images opened at index 1, the counter reads "2" and "/3".
        totalNum.setText("/" + imgUrls.size());
        currentNum.setText("" + (position + 1));
        PhotoShopAdapter adapter = new PhotoShopAdapter(imgUrls, context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // A limit equal to the image count keeps every page the pager has created instead of
        // destroying the ones out of view.
        viewPager.setOffscreenPageLimit(imgUrls.size());
        viewPager.setCurrentItem(position);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are 0-based, while the counter shown is 1-based.
        currentNum.setText("" + (position + 1));
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
