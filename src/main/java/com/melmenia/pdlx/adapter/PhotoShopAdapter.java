/*
 * Pages a list of image paths in a ViewPager. Each page gets a fresh PhotoView, which Glide loads
 * from the path appended to a fixed host prefix. The PhotoView itself is the page's key object,
 * which is why isViewFromObject compares by identity and destroyItem can remove it directly.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.photoview.PhotoView;
import com.melmenia.pdlx.R;

import java.util.ArrayList;

/**
 * One zoomable picture per page. The urls are paths relative to the image host.
 */
public class PhotoShopAdapter extends PagerAdapter {
    private ArrayList<String> urls;
    private Context context;

    public PhotoShopAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        Glide.with(context)
                .load("http://app.example" + urls.get(position))
                .error(R.drawable.icon_img_load_style1)
                .into(photoView);
        // Nothing is reused: each instantiation adds a new view, and destroyItem removes it.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
