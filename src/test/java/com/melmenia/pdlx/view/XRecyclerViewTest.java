/*
 * Drives XRecyclerView under Robolectric with a fixed adapter of 20 rows, each 100 pixels high,
 * inside a 480×400 frame, and counts refresh and load-more callbacks in shared fields. make()
 * builds a fresh list, optionally with one header, and lays it out. The list is never attached to
 * a window, so only explicit layout() calls size it, and they must be repeated after any change
 * that affects layout. touch() sends synthetic events at x = 100. The tests cover adapter-position
 * offsets, refresh from code and from a pull, and load-more firing once.
 */
package com.melmenia.pdlx.view;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    /**
     * JUnit creates a new instance for each test, so both counters start at 0 in every test.
     */
    private int refreshes, loads;

    static class Row extends RecyclerView.ViewHolder {
        /**
         * Records the position that the inner adapter bound, so a test can compare it with the
         * position XRecyclerView reports.
         */
        int index;

        Row(View v) {
            super(v);
        }
    }

    private XRecyclerView make(boolean header) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        if (header) {
            list.addHeaderView(new TextView(activity));
        }
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new RecyclerView.Adapter<Row>() {
            @Override
            public Row onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView v = new TextView(parent.getContext());
                // With 100-pixel rows, the 400-pixel frame shows about four rows of the 2000-pixel
                // list.
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new Row(v);
            }

            @Override
            public void onBindViewHolder(Row holder, int position) {
                holder.index = position;
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        layout(list);
        return list;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 400);
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void dataRowPositionIsIndexPlusOnePlusHeaders() {
        for (boolean header : new boolean[]{false, true}) {
            XRecyclerView list = make(header);
            int checked = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
                if (h instanceof Row) {
                    // For example, with one header, data row 0 must sit at adapter position 2, and
                    // without a header at position 1.
                    assertEquals(((Row) h).index + 1 + (header ? 1 : 0), h.getAdapterPosition());
                    checked++;
                }
            }
            assertTrue(checked > 0);
            // Cross-checks the same offset from the other direction: the holder at the first data
            // position must hold index 0.
            assertEquals(0, ((Row) list.findViewHolderForAdapterPosition(header ? 2 : 1)).index);
        }
    }

    @Test
    public void refreshFiresFromCodeAndFromPullAtTop() {
        XRecyclerView list = make(false);
        list.refreshComplete();
        list.loadMoreComplete();
        // A second refresh() while the first is still running must not call onRefresh again, so
        // the count stays at 1.
        list.refresh();
        assertEquals(1, refreshes);
        list.refresh();
        assertEquals(1, refreshes);
        // Ends the refresh so that a pull can start another one; the relayout then applies the
        // reset header.
        list.refreshComplete();
        layout(list);

        touch(list, MotionEvent.ACTION_DOWN, 10);
        // Ten moves, from y = 40 to y = 310 in 30-pixel steps, drag 300 pixels down from the top.
        // The list is relaid out after each move so the growing header takes effect before
        // release.
        for (int y = 40; y <= 310; y += 30) {
            touch(list, MotionEvent.ACTION_MOVE, y);
            layout(list);
        }
        touch(list, MotionEvent.ACTION_UP, 310);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void loadMoreFiresOnceWhenLastItemScrollsIntoView() {
        XRecyclerView list = make(false);
        // After a 300-pixel scroll, the last row is still below the 400-pixel view, so no load
        // fires.
        list.scrollBy(0, 300);
        assertEquals(0, loads);
        // The oversized scroll stops at the end and brings the last row into view, which gives
        // exactly one load.
        list.scrollBy(0, 5000);
        assertEquals(1, loads);
        // Scrolling away and back while the load is still running must not start another one.
        list.scrollBy(0, -200);
        list.scrollBy(0, 200);
        assertEquals(1, loads);
        // Once the load completes, the same back-and-forth gesture fires a second load.
        list.loadMoreComplete();
        list.scrollBy(0, -200);
        list.scrollBy(0, 200);
        assertEquals(2, loads);
        assertEquals(0, refreshes);
    }
}
