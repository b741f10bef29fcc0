/*
 * Stacks a title bar with previous and next buttons, a Sunday-first weekday header that lines up
 * with MonthView's columns, and a MonthView. The constructor and both buttons go through turn,
 * which shifts the MonthView's month and rewrites the title; prices and the date callback pass
 * straight through to MonthView.
 */
package com.melmenia.pdlx.view.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.pdlx.view.calendar.component.MonthView;
import com.melmenia.pdlx.view.calendar.entity.CalendarInfo;

import java.util.List;

/**
 * 带价格的月历：标题栏可切换上/下月，下面是星期行和当月日期格子。
 */
public class GridCalendarView extends LinearLayout {
    private final MonthView monthView;
    private final TextView title;

    public GridCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        TextView prev = cell(context, "<", pad);
        title = cell(context, "", pad);
        TextView next = cell(context, ">", pad);
        bar.addView(prev);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        addView(bar);
        LinearLayout week = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            // Half padding keeps the header shorter than the title bar, and equal weights line the
            // headers up with the seven date columns.
            week.addView(cell(context, name, pad / 2), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        monthView = new MonthView(context);
        addView(monthView);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(1);
            }
        });
        // Sets the title for the month that MonthView starts on.
        turn(0);
    }

    private static TextView cell(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF333333);
        return view;
    }

    private void turn(int months) {
        // Counts months from year 0, so shifts carry across years: year 10 month 1 shifted by -1
        // gives 119, which is year 9 month 12.
        int index = monthView.getYear() * 12 + monthView.getMonth() - 1 + months;
        monthView.setMonth(index / 12, index % 12 + 1);
        title.setText(monthView.getYear() + "年" + monthView.getMonth() + "月");
    }

    public void setDateClick(MonthView.IDateClick dateClick) {
        monthView.setDateClick(dateClick);
    }

    public void setCalendarInfos(List<CalendarInfo> infos) {
        monthView.setCalendarInfos(infos);
    }
}
