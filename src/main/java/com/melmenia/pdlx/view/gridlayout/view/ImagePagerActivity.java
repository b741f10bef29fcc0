/*
 * Opens a full-screen image pager on a black background from a list of URLs.
 * startImagePagerActivity packs the URLs, the start index and an optional thumbnail size into the
 * Intent. onCreate reads them back, builds the pager and a bottom page counter in code, and loads
 * each page with Glide. Tapping any image finishes the activity, and the counter shows the 1-based
 * page over the total.
 */
package com.melmenia.pdlx.view.gridlayout.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.view.NewsViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏图片浏览：从指定下标开始左右翻页，底部显示“当前/总数”，点图片关闭。
 */
public class ImagePagerActivity extends Activity {
    /**
     * Intent extra keys shared by the starter and onCreate.
     */
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_SIZE = "size";

    /** 被点缩略图的尺寸，大图加载完成前先按此尺寸显示缩略图。 */
    public static class ImageSize implements Serializable {
        /**
         * Used only when both width and height are above 0; otherwise the full image loads without
         * a thumbnail.
         */
        final int width;
        final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void startImagePagerActivity(Context context, List<String> urls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SIZE, imageSize);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        final ImageSize size = (ImageSize) getIntent().getSerializableExtra(EXTRA_SIZE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Uses NewsViewPager so an exception during a multi-touch gesture does not crash the
        // viewer.
        NewsViewPager pager = new NewsViewPager(this);
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // Bottom padding, in pixels, lifts the counter off the screen edge.
        indicator.setPadding(0, 0, 0, 48);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page for each URL.
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                // Every page closes the viewer when tapped.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                String url = urls.get(position);
                // With a usable size, Glide first shows the same URL decoded at the thumbnail
                // size, then replaces it with the full image.
                if (size != null && size.width > 0 && size.height > 0) {
                    Glide.with(ImagePagerActivity.this).load(url)
                            .thumbnail(Glide.with(ImagePagerActivity.this).load(url).override(size.width, size.height)).into(image);
                } else {
                    Glide.with(ImagePagerActivity.this).load(url).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the 0-based page into the shown count: page 2 of 5 reads 3/5.
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // Defaults to the first image when no index was passed.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Set here because moving to the position already current, such as 0, fires no
        // onPageSelected.
        indicator.setText((position + 1) + "/" + urls.size());
        pager.setCurrentItem(position);
    }
}
