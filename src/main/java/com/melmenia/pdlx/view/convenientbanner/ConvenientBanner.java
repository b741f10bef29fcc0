/*
 * Shows a looping banner: a ViewPager whose adapter repeats the pages 200 times, plus a row of
 * indicator dots along the bottom. setPages copies the data, installs the adapter and starts in
 * the middle, so the user can swipe either way; buildDots runs after setPages and after
 * setPageIndicator, so the two can be called in either order. The turner advances one page every
 * turnMs and reposts itself; a touch pauses it, and attaching to a window restarts it. On each
 * page change, the pager position is mapped back to a data index for the dots.
 */
package com.melmenia.pdlx.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmenia.pdlx.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.pdlx.view.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播：ViewPager 加底部指示点，startTurning 后自动翻页，手指按住时暂停。
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        /**
         * Each constant carries the RelativeLayout rule applied to the dot row.
         */
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT), CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private List<T> data;
    /**
     * Two drawable ids: index 0 for unselected dots and 1 for the selected dot.
     */
    private int[] indicator;
    /**
     * Delay between automatic turns; it stays 0 until startTurning, and while it is 0, touch
     * pausing and the restart on attach are both off.
     */
    private long turnMs;
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            if (next >= pager.getAdapter().getCount()) {
                // At the end it jumps, without animation, to the middle copy of the same item:
                // with 3 pages the count is 600, so next 600 becomes 300, and 300 % 3 is 0, the
                // same as 600 % 3.
                pager.setCurrentItem(next / 2, false);
            } else {
                pager.setCurrentItem(next, true);
            }
            // Reposts itself, so turning goes on until the callback is removed.
            postDelayed(this, turnMs);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Dots default to bottom center; setPageIndicatorAlign can replace the horizontal rule.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> pages) {
        // 复制一份：调用方清空自己的列表后 ViewPager 的页数不会突变
        final List<T> data = new ArrayList<>(pages);
        this.data = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With more than one page the data repeats 200 times so it can loop; a single page
                // is not repeated.
                return data.size() > 1 ? data.size() * 200 : data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Builds a new holder and view for every page; nothing is reused.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                // Maps the repeated position back to a data index.
                int index = position % data.size();
                holder.UpdateUI(getContext(), index, data.get(index));
                container.addView(view);
                return view;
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
        // Starting at size*100, the middle copy of item 0, leaves about 100 rounds of pages on
        // each side.
        pager.setCurrentItem(data.size() > 1 ? data.size() * 100 : 0, false);
        buildDots();
        return this;
    }

    public ConvenientBanner startTurning(long ms) {
        turnMs = ms;
        // Removing the callback first keeps repeated calls from stacking several turners.
        removeCallbacks(turner);
        postDelayed(turner, ms);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] res) {
        indicator = res;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        // Both rules are removed so that only the chosen one applies.
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(align.rule);
        dots.setLayoutParams(lp);
        return this;
    }

    private void buildDots() {
        dots.removeAllViews();
        // Shows no dots without drawables or with fewer than two pages.
        if (indicator == null || data == null || data.size() < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            dots.addView(dot);
        }
        // Marks the dot for the page already showing, since onPageSelected fires only on later
        // changes.
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int position) {
        // The pager position is reduced to a data index: with 3 pages, position 301 selects dot 1.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == position % data.size() ? 1 : 0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches affect turning only after startTurning.
        if (turnMs > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A finger down pauses turning; up or cancel schedules the next turn a full delay
                // later.
                removeCallbacks(turner);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                postDelayed(turner, turnMs);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts turning on reattach, since detaching removed the callback.
        if (turnMs > 0) {
            startTurning(turnMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable while the view is off screen.
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }
}
