package com.melmenia.pdlx.ui.act.insc;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.view.calendar.component.MonthView;
import com.melmenia.pdlx.view.calendar.views.GridCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stay dates: the first day tapped is the check-in (not before today, else toast "t2"), the next
 * one the check-out (after the check-in, else toast "t1"). Then it answers result 100 with
 * "inDate"/"outDate" as yyyy.MM.dd and the nights in "count". Extras "start"/"end" label the two
 * dates.
 */
public class HotelDatePick extends BaseAct implements MonthView.IDateClick {
    private TextView inView, outView;
    private Calendar in;

    @Override
    public int initLayoutId() {
        return R.layout.act_hotel_date_pick;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.hotel_date_pick_title);
        inView = getView(R.id.date_pick_in);
        outView = getView(R.id.date_pick_out);
        ((GridCalendarView) getView(R.id.date_pick_calendar)).setDateClick(this);
    }

    @Override
    public void initData() {
        inView.setText(getIntent().getStringExtra("start"));
        outView.setText(getIntent().getStringExtra("end"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onClickOnDate(int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month - 1, day);
        if (in == null) {
            if (picked.before(day(Calendar.getInstance()))) {
                MyToast.show(context, getIntent().getStringExtra("t2"));
                return;
            }
            in = picked;
            inView.setText(getIntent().getStringExtra("start") + " " + format(in));
            return;
        }
        int count = getGapCount(in.getTime(), picked.getTime());
        if (count <= 0) {
            MyToast.show(context, getIntent().getStringExtra("t1"));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("inDate", format(in));
        intent.putExtra("outDate", format(picked));
        intent.putExtra("count", count);
        setResult(100, intent);
        finish();
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(c.getTime());
    }

    /** Midnight of the given day. */
    private static Calendar day(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The day of an order date "yyyy-MM-dd[ HH:mm:ss]"; null when it is not one. */
    public static Date getStringToDate(Context context, String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Nights from a to b (0 if either is missing). */
    public static int getGapCount(Date a, Date b) {
        if (a == null || b == null) {
            return 0;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(a);
        Calendar to = Calendar.getInstance();
        to.setTime(b);
        return (int) Math.round((day(to).getTimeInMillis() - day(from).getTimeInMillis()) / 86400000.0);
    }
}
