/*
 * Static view helpers. They round amounts to two decimals, convert divider sizes to pixels, and
 * measure the full height an adapter-backed ListView or GridView needs to show every item. Both
 * height methods inflate each item through getView with no recycled view and measure it in
 * measureHeight, so their cost grows with the item count.
 */
package com.melmenia.pdlx.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ViewUtil {

    /** 金额保留两位小数（四舍五入）。 */
    public static double formatDouble(double d) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 becomes 2.68. Rounding the raw
        // binary value, which is just under 2.675, would give 2.67.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** ListView 全部展开所需的高度（px）：各行高度加分隔线。 */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Before layout the list's width is 0, and measureHeight then measures each row at an
            // unspecified width.
            height += measureHeight(adapter.getView(i, null, listView), listView.getWidth());
        }
        // Dividers sit only between rows. For example, three rows of 40 px with a 1 px divider
        // give 120 + 2 = 122.
        return height + listView.getDividerHeight() * (adapter.getCount() - 1);
    }

    /** 列表间距，默认 10dp，单位 px。 */
    public static int setDividerHeight(Context context) {
        // For example, 10 dp at density 3 gives 30 px, truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    public static int setDividerHeight(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** GridView 按 numColumns 列全部展开所需的高度（px）：每行取最高的格子，加行间距。 */
    public static int calGridViewHeight(int numColumns, GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        // Integer division drops leftover pixels; 1000 px over 3 columns gives 333 px per cell.
        int columnWidth = gridView.getWidth() / numColumns;
        // Ceiling division. For example, 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        int height = gridView.getVerticalSpacing() * (rows - 1);
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            // The last row may be partial; with 7 items and 3 columns, row 2 covers only index 6.
            for (int i = row * numColumns; i < Math.min(adapter.getCount(), (row + 1) * numColumns); i++) {
                rowHeight = Math.max(rowHeight, measureHeight(adapter.getView(i, null, gridView), columnWidth));
            }
            height += rowHeight;
        }
        return height;
    }

    private static int measureHeight(View item, int width) {
        // A width of 0 or less means the parent has not been laid out yet, so the item picks its
        // own width.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }
}
