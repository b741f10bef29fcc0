/*
 * Draws one month as a fixed grid of 6 rows by 7 columns; each cell holds a day label and a price
 * label. setMonth, setCalendarInfos and cell clicks each store state and then call fill, which
 * rebuilds every cell from year, month, selectedDay and the price list. A cell's day is its index
 * minus the weekday offset of the month's first day, so cells before day 1 or after the last day
 * stay blank and ignore taps.
 */
package com.melmenia.pdlx.view.calendar.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.pdlx.view.calendar.entity.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日期格子（7 列 6 行，周日在前），有价格的日子在日期下方显示价格，点击日期回调 IDateClick。
 */
public class MonthView extends LinearLayout {

    public interface IDateClick {
        /** month 从 1 开始 */
        void onClickOnDate(int year, int month, int day);
    }

    /**
     * 42 cells in row-major order; a cell's list index is row*7 plus column.
     */
    private final List<LinearLayout> cells = new ArrayList<>();
    private int year, month, selectedDay;
    private List<CalendarInfo> infos = new ArrayList<>();
    private IDateClick dateClick;

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, pad, 0, pad);
                // The day label must stay child 0 and the price label child 1, because fill reads
                // them by position.
                cell.addView(text(context, 14));
                cell.addView(text(context, 10));
                // Captured for each cell so the click handler can map back to a day.
                final int index = cells.size();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int day = index - offset() + 1;
                        // Blank cells outside the month ignore taps.
                        if (day < 1 || day > first().getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            return;
                        }
                        selectedDay = day;
                        fill();
                        if (dateClick != null) {
                            dateClick.onClickOnDate(year, month, day);
                        }
                    }
                });
                cells.add(cell);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, and this view's months start at 1.
        setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Switching to a new month clears the selection.
        selectedDay = 0;
        fill();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setCalendarInfos(List<CalendarInfo> infos) {
        this.infos = infos;
        fill();
    }

    public void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    private Calendar first() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so the result is the start of the first day.
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    private int offset() {
        // Sunday gives 0 and Saturday 6; a month starting on Wednesday has offset 3, so cell 3
        // shows day 1 and cells 0 to 2 stay blank. The largest case, offset 6 plus 31 days, still
        // fits in 42 cells.
        return first().get(Calendar.DAY_OF_WEEK) - 1;
    }

    private String price(int day) {
        // Linear search: the first entry matching year, month and day wins, and null means no
        // price.
        for (CalendarInfo info : infos) {
            if (info.year == year && info.month == month && info.day == day) {
                return info.price;
            }
        }
        return null;
    }

    /** Writes each cell's day and price; cells outside the month stay empty. */
    private void fill() {
        int days = first().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.size(); i++) {
            LinearLayout cell = cells.get(i);
            // Uses the same index-to-day mapping as the click handler.
            int day = i - offset() + 1;
            boolean in = day >= 1 && day <= days;
            String price = in ? price(day) : null;
            boolean selected = in && day == selectedDay;
            TextView dayView = (TextView) cell.getChildAt(0);
            TextView priceView = (TextView) cell.getChildAt(1);
            dayView.setText(in ? String.valueOf(day) : "");
            // A selected day is white on blue, a day with a price is dark, and a day without a
            // price is gray.
            dayView.setTextColor(selected ? 0xFFFFFFFF : price != null ? 0xFF333333 : 0xFFBBBBBB);
            priceView.setText(price == null ? "" : price);
            priceView.setTextColor(selected ? 0xFFFFFFFF : 0xFFFF5000);
            cell.setBackgroundColor(selected ? 0xFF2F8CEB : 0x00000000);
        }
    }
}
