/*
 * Lays out image cells as a grid of squares sized from the given width. setUrlList grows or
 * shrinks the child list to match the URLs, reloads each image with Glide and requests layout.
 * onMeasure and onLayout then both use columns and cellSize, so the measured and placed sizes
 * agree. Subclasses hook into cell creation through newImage.
 */
package com.melmenia.pdlx.view.gridlayout.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 九宫格图片：最多显示 9 张（isShowAll 时全部显示），1 张时放大，4 张时两列，其余三列，格子为正方形。
 */
public class NineGridLayout extends ViewGroup {
    private static final int MAX = 9;
    private final int gap;
    /**
     * Read only by setUrlList, so it must be set before the list.
     */
    private boolean showAll;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setUrlList(List<String> urls) {
        int count = showAll ? urls.size() : Math.min(MAX, urls.size());
        // Removes and adds only at the end, so existing cells and their listeners are kept.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(newImage(getChildCount()));
        }
        for (int i = 0; i < count; i++) {
            // A light gray placeholder shows until each image loads.
            Glide.with(getContext()).load(urls.get(i)).placeholder(new ColorDrawable(0xFFEEEEEE)).into((ImageView) getChildAt(i));
        }
        requestLayout();
    }

    /** 新建第 index 个格子；本类的格子不响应点击。 */
    protected ImageView newImage(int index) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    private int columns() {
        int n = getChildCount();
        // 1 image uses one column, 4 use two for a 2-by-2 block, and every other count uses three.
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // Width 300 and gap 4 give (300-8)/3 = 97; a single image takes 2*97+4 = 198.
        int cell = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Ceiling division: 5 images in 3 columns give 2 rows, so the height is 2*97+4 with the
        // cell from the example above.
        int rows = (getChildCount() + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // No children gives a height of 0.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Row-major placement from the top-left, moving one cell plus one gap per step.
            int x = (i % columns()) * (cell + gap);
            int y = (i / columns()) * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
