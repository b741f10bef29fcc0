package com.melmenia.pdlx.view.calendar.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.melmenia.pdlx.view.calendar.entity.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日期格子（7 列 6 行，周日在前），有价格的日子在日期下方显示价格，点击日期回调 IDateClick。
 */
public class MonthView extends View {

    public interface IDateClick {
        /** month 从 1 开始 */
        void onClickOnDate(int year, int month, int day);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int year, month, selectedDay;
    private List<CalendarInfo> infos = new ArrayList<>();
    private IDateClick dateClick;

    public MonthView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        selectedDay = 0;
        invalidate();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setCalendarInfos(List<CalendarInfo> infos) {
        this.infos = infos;
        invalidate();
    }

    public void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    private Calendar first() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    private String price(int day) {
        for (CalendarInfo info : infos) {
            if (info.year == year && info.month == month && info.day == day) {
                return info.price;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 7 * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar c = first();
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        float cell = getWidth() / 7f;
        for (int day = 1; day <= days; day++) {
            float cx = ((offset + day - 1) % 7 + 0.5f) * cell;
            float top = (offset + day - 1) / 7 * cell;
            String price = price(day);
            if (day == selectedDay) {
                paint.setColor(0xFF2F8CEB);
                canvas.drawCircle(cx, top + cell / 2, cell / 2 - 2 * density, paint);
            }
            paint.setColor(day == selectedDay ? 0xFFFFFFFF : price != null ? 0xFF333333 : 0xFFBBBBBB);
            paint.setTextSize(14 * density);
            canvas.drawText(String.valueOf(day), cx, top + cell * 0.45f, paint);
            if (price != null) {
                paint.setColor(day == selectedDay ? 0xFFFFFFFF : 0xFFFF5000);
                paint.setTextSize(10 * density);
                canvas.drawText(price, cx, top + cell * 0.8f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / 7f;
            Calendar c = first();
            int day = (int) (event.getY() / cell) * 7 + (int) (event.getX() / cell) - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selectedDay = day;
                invalidate();
                if (dateClick != null) {
                    dateClick.onClickOnDate(year, month, day);
                }
            }
        }
        return true;
    }
}
