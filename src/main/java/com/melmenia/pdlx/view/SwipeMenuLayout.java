/*
 * Turns a row into a swipe-to-reveal menu: the first child fills the width and the other children
 * sit past its right edge, shown by scrolling the layout left. On each down, touch handling
 * decides whether the gesture is a horizontal drag, a tap that only closes an open menu, or a
 * normal touch passed on. A Scroller animates opening and closing through computeScroll. The
 * static viewCache is shared by every instance, so opening one row or touching another row closes
 * the row that was open.
 */
package com.melmenia.pdlx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单行：第一个子 View 是内容，其余子 View（如删除按钮）排在右侧，左滑露出。
 * 同一时间只有一行展开，展开的那行保存在 getViewCache() 中。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by all instances: the row last expanded that has not since closed or been detached,
     * or null.
     */
    private static SwipeMenuLayout viewCache;
    private final Scroller scroller;
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * Sum of the menu children's measured widths, and also the largest allowed scroll offset.
     */
    private int menuWidth;
    /**
     * downX and downY hold the down point for the slop test; lastX is the previous drag x, used
     * for scroll deltas.
     */
    private float downX, downY, lastX;
    /**
     * dragging turns on once a gesture passes the slop test; closing marks a tap on the content of
     * an expanded row, which only closes the menu.
     */
    private boolean dragging, closing;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * Clears the shared entry only when it is this row, so another open row is not forgotten, then
     * animates scrollX back to 0 over 200 ms.
     */
    public void smoothClose() {
        if (viewCache == this) {
            viewCache = null;
        }
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    private void smoothExpand() {
        // Closes any other open row first, which keeps at most one row open, then registers this
        // row and animates to menuWidth.
        if (viewCache != null && viewCache != this) {
            viewCache.smoothClose();
        }
        viewCache = this;
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the animation on each frame and schedules another frame until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Requires at least one child; the content gets exactly the full width and sets the row
        // height.
        View content = getChildAt(0);
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each menu is at most the row width, follows its own layout width, and is forced to
            // the content's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go side by side from x 0; the content takes the full width, so the menus start
        // past the right edge and show only when scrollX is above 0.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(x, 0, x + w, getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastX starts at the down point, and startDrag resets it when a drag begins.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Touching any other row closes the open one.
                if (viewCache != null && viewCache != this) {
                    viewCache.smoothClose();
                }
                // 展开时点内容区只收起菜单
                closing = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                // With width 400 and scrollX 120, content is visible below x 280; intercepting
                // such a down keeps the content child from getting the tap.
                return closing;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the children once it becomes a horizontal drag.
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left makes lastX minus x positive and scrolls further
                    // open; the result is clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || closing) {
                    // Snaps at the halfway point: with menuWidth 120, scrollX 61 expands and 60
                    // closes; a closing tap always closes.
                    if (dragging && getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                    // Clears both flags so the next gesture starts fresh.
                    dragging = closing = false;
                    return true;
                }
                break;
        }
        // While closing, the content tap is swallowed; otherwise default handling runs, and
        // returning true keeps this view getting the rest of the gesture.
        if (!closing) {
            super.onTouchEvent(ev);
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Starts only when a menu exists, horizontal travel passes the slop, and the move is more
        // horizontal than vertical; once on, it stays on for the gesture.
        if (!dragging && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Resets lastX so the first scroll step does not jump by the slop distance.
            lastX = ev.getX();
            // Stops parents such as a list from taking the gesture as a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            cancelLongPress();
            setPressed(false);
        }
        return dragging;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached row drops the shared entry and stops its animation at scroll 0, so it starts
        // closed when it is shown again.
        if (viewCache == this) {
            viewCache = null;
        }
        scroller.forceFinished(true);
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
