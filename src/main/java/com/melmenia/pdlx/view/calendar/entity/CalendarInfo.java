/*
 * Immutable price entry for one day, which MonthView matches on year, 1-based month and day.
 */
package com.melmenia.pdlx.view.calendar.entity;

/**
 * 日历上某一天显示的价格；month 从 1 开始。
 */
public class CalendarInfo {
    public final int year;
    public final int month;
    public final int day;
    public final String price;

    public CalendarInfo(int year, int month, int day, String price) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.price = price;
    }
}
