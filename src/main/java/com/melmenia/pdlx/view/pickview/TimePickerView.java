/*
 * Five wheels for year, month, day, hour and minute start at the current time. The year wheel
 * holds only the current year until setRange widens it. One change listener on both year and month
 * resets the day wheel's maximum to the chosen month's length. onConfirm builds a Calendar from
 * all five wheels and passes its Date to the listener.
 */
package com.melmenia.pdlx.view.pickview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 年-月-日-时-分 选择器，默认当前时间，确定后回调所选时间（秒为 0）。
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker year, month, day, hour, minute;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        year = addWheel();
        month = addWheel();
        day = addWheel();
        hour = addWheel();
        minute = addWheel();
        Calendar now = Calendar.getInstance();
        // Min, max and value are all this year, so the year wheel cannot move until setRange is
        // called.
        init(year, now.get(Calendar.YEAR), now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        init(month, 1, 12, now.get(Calendar.MONTH) + 1);
        // The first maximum is the length of the current month; fixDays takes over once year or
        // month changes.
        init(day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        init(hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        init(minute, 0, 59, now.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // clear() drops the current time, and day 1 keeps set() from rolling into the next
                // month when today is the 31st. February of a leap year gives 29. NumberPicker
                // pulls a day above the new maximum down to it.
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
    }

    private static void init(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    /**
     * NumberPicker moves a year value that falls outside the new range onto the nearest bound.
     */
    public void setRange(int startYear, int endYear) {
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            // clear() leaves seconds and milliseconds at 0. Calendar months count from 0, hence
            // the -1 on the month wheel.
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
            listener.onTimeSelect(c.getTime());
        }
    }
}
