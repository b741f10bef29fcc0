/*
 * Horizontal strip built by hand. The first measure after a reset creates one child per adapter
 * item, onLayout places them left to right at their measured widths, and scrolling moves the whole
 * view with scrollTo instead of moving children. maxScroll, set in onLayout, bounds that
 * scrolling. The GestureDetector turns drags into scrolls and taps into performItemClick. Any data
 * change or adapter swap calls reset, which drops all children, returns to x = 0 and requests
 * layout so the next onMeasure rebuilds them. Nothing is recycled, and every item exists as a
 * child at once.
 */
package com.melmenia.pdlx.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项保持自身宽度从左到右排列，可横向拖动，点击回调 OnItemClickListener（数据下标）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int maxScroll;
    private final GestureDetector gestures;
    /**
     * Both a data change and an invalidation rebuild all children from scratch through reset.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture; otherwise later events of the touch are not
                // delivered, and onScroll and onSingleTapUp never fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Once a drag starts, this stops a scrolling parent from taking the touch.
                getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the distance since the last event and is positive when the finger moves
                // left. For example, with maxScroll 300, a position of 280 and dx 50, the result
                // clamps to 300.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) dx)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap into content coordinates, which is where
                // the children's left and right edges are measured.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because onMeasure adds
                        // children in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from resetting this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    private void reset() {
        // removeAllViewsInLayout doesn't request a layout itself, hence the explicit requestLayout
        // below.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are built only after a reset has emptied the view, so later measure passes
        // reuse them.
        if (getChildCount() == 0 && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                // The item's own layout params are kept when set; otherwise it wraps its content.
                // true stops the add from requesting another layout during measure.
                addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The width is measured against an unspecified parent so each child takes its own
            // natural width, while the height follows this view's spec.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The width takes the full spec size; the height is the tallest child, resolved against
        // the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, five 120 px children in a 400 px view give 600 - 400 = 200. Content
        // narrower than the view gives 0, so it can't scroll.
        maxScroll = Math.max(0, x - (r - l));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the detector, whose onDown claims the gesture.
        return gestures.onTouchEvent(event);
    }
}
