/*
 * Lets the user pick a travel date for a tour line and choose adult and child head counts before
 * opening the registration form. initData reads the line id, prices, title and the capacity string
 * copies from the intent, and requestData fetches the line's periods, turning each into a
 * BookDetailBean in mData and a priced CalendarInfo for the grid calendar. Tapping a day runs
 * onClickOnDate, which looks up that date's remaining places, period id, status and prices in
 * mData and resets the counts. The booking button checks the chosen period, then passes the
 * counts, ids, prices and capacity on to Act_RegFormation.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.BookDetailBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.ChildDescriptionDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.calendar.component.MonthView;
import com.melmenia.pdlx.view.calendar.entity.CalendarInfo;
import com.melmenia.pdlx.view.calendar.views.GridCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：预定日期
 */
public class Act_BookDate extends BaseAct implements MonthView.IDateClick {
    /**
     * price and price_child always show text that starts with the currency sign, because the
     * booking click splits on that sign to pull out the bare amount.
     */
    private TextView price, showNum,price_child,showNum_child;
    private GridCalendarView calendar;
    /**
     * Chosen date as year-MM-dd, the same form as the period times in mData, so every lookup can
     * compare it with equals.
     */
    private String date;  //预定日期
    /**
     * The adult count never drops below 1 and the child count never below 0; both are reset to 1
     * and 0 on each date tap.
     */
    private int num = 1;  //购买数量
    private int num_child=0;  //购买数量
    private List<BookDetailBean> mData = new ArrayList<>();
    /**
     * Id of the period on the chosen date, or -1 when there is none; booking is refused while it
     * is -1.
     */
    private int dateId = -1;
    /**
     * Status of the chosen period: 0 blocks booking with the 18:00 cutoff message and suppresses
     * the stock toast, and -1 means no period was found.
     */
    private int status = -1;
    private int id;  //预订线路id号
    private String price1,child_price;
    /**
     * Capacity per period as a string from the intent; it is parsed with Integer.parseInt wherever
     * remaining places are worked out.
     */
    private String title,copies;
    /**
     * Remaining places for the chosen date, from getDateNum, which caps adults plus children. It
     * stays 0 until a date is tapped, so before that the add buttons only show the limit toast (a
     * shown total of 1 is already >= 0).
     */
    private int num_copies;
    @Override
    public int initLayoutId() {
        return R.layout.act_bookdate;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.bookdate_title);
        setOnClickListener(R.id.online_booking);
        setOnClickListener(R.id.book_date_reduce);
        setOnClickListener(R.id.book_date_add);
        setOnClickListener(R.id.book_date_reduce_child);
        setOnClickListener(R.id.book_date_add_child);
        getViewAndClick(R.id.img_mark);
        showNum = (TextView) getView(R.id.book_date_showNum);
        showNum_child = (TextView) getView(R.id.book_date_showNum_child);
        price = (TextView) getView(R.id.book_date_price);
        price_child = (TextView) getView(R.id.book_date_child);
        calendar = (GridCalendarView) getView(R.id.book_date_calendar);
        calendar.setDateClick(this);
    }

    @Override
    public void initData() {
        // Falls back to -1 when the extra is missing, and that value is sent as is with the
        // periods request.
        id = getIntent().getIntExtra("id", -1);
        price1 = getIntent().getStringExtra("price");
        child_price=getIntent().getStringExtra("child_price");
        title= getIntent().getStringExtra("title");
        copies=getIntent().getStringExtra("copies");
        Debug.e("----"+copies);
        requestData();
    }


    @Override
    public void requestData() {
        ApiHttp http = new ApiHttp(context);
        http.putUrl("id", id);
        http.putUrl("token", ACache.get(context).getAsString("token"));
        http.getToString("https://api.example/api/line/periods-list?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String dd = data.toString();
                try {
                    JSONObject object = new JSONObject(dd);
                    JSONArray array = object.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);

                        int id = object1.optInt("id");
                        String time1 = object1.optString("travel_at");
                        // Keeps only the part of travel_at before the first space, so it matches
                        // the year-MM-dd keys built with getDate.
                        String time = time1.split(" ")[0];
                        int copies = object1.optInt("current_copies");  //现有人数
                        int locked_copies = object1.optInt("locked_copies");//候补锁定人数
                        int status = object1.optInt("status");
                        String price;
                        String child_price;
                        JSONObject object2 = object1.optJSONObject("terminally");
                        if (object2!=null){
                            // An is_discount of 0 takes price, 1 takes discount_price, and any
                            // other value falls back to 0.00.
                            switch (object2.optInt("is_discount")) {
                                case 0://没优惠
                                    price = object2.optString("price");
                                    break;
                                case 1://有优惠
                                    price = object2.optString("discount_price");
                                    break;
                                default:
                                    price = "0.00";
                                    break;
                            }
                            String str = object2.optString("child_price");
                            // An empty child_price becomes 0.00; the child price is stored without
                            // the currency sign, which showPrice adds later.
                            child_price = TextUtils.isEmpty(str) ? "0.00" : str;

                        }else{
                            price = "0.00";
                            child_price="0.00";
                        }
                        // The adult price is stored with the currency sign already attached, so
                        // showPrice can set it directly.
                        price="\uFFE5"+price;
                        // Remaining places are capacity minus current minus locked copies; for
                        // example, capacity 20 with 12 current and 3 locked leaves 5, the count
                        // that showTodayCount shows.
                        mData.add(new BookDetailBean(id, time, copies,locked_copies,
                                Integer.parseInt(Act_BookDate.this.copies)-copies-locked_copies,price, child_price, status));
                    }
                    if (!MyUtil.isEmpty(mData)) {
                        ArrayList<CalendarInfo> c2 = new ArrayList<>();
                        for (int i = 0; i < mData.size(); i++) {
                            String[] str = mData.get(i).getTime().split("-");
                            // Each calendar cell is built from the three dash-separated numbers of
                            // the period time plus its price, so every time must split into year,
                            // month and day.
                            c2.add(new CalendarInfo(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]), mData.get(i).getPrice()));
                        }

                        calendar.setCalendarInfos(c2);

                        // Preselects today: dateId and the prices are set if today has a period,
                        // but num_copies and status keep their defaults until a day is tapped.
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        String date1 = getDate(month, day);
                        date = year + "-" + date1;

                        getDateId(date);
                        showPrice(date);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.book_date_add:  //加号
                // An adult is added only while num differs from capacity and the shown adult plus
                // child total is below num_copies. For example, with num_copies 3 and 2 adults
                // plus 1 child shown, the toast appears and the count stays. The totals are read
                // from the TextViews, which mirror num and num_child.
                if (num!=Integer.parseInt(copies)) {

                    if (Integer.parseInt(showNum.getText().toString())+Integer.parseInt(showNum_child.getText().toString())>=num_copies){
                        MyToast.show(context,"人数达上限");
                        return;
                    }
                    num++;
                    showNum.setText(String.valueOf(num));
                }
                break;
            case R.id.book_date_add_child:  //加号
                if (num_child!=Integer.parseInt(copies)) {

                    if (Integer.parseInt(showNum.getText().toString())+Integer.parseInt(showNum_child.getText().toString())>=num_copies){
                        MyToast.show(context,"人数达上限");
                        return;
                    }
                    num_child++;
                    showNum_child.setText(String.valueOf(num_child));
                }
                break;
            case R.id.book_date_reduce:  //减号
                if (num != 1) {
                    --num;
                    showNum.setText(String.valueOf(num));
                }
                break;
            case R.id.book_date_reduce_child:  //减号
                if (num_child != 0) {
                    --num_child;
                    showNum_child.setText(String.valueOf(num_child));
                }
                break;
            case R.id.img_mark:  //儿童说明
                ChildDescriptionDialog dialog=new ChildDescriptionDialog(context);
                dialog.show();
                break;
            case R.id.online_booking:
                // No period exists on the chosen date.
                if (dateId == -1) {
                    MyToast.show(context, getString(R.string.not_group));
                    return;
                }

                if (status==0){
                    MyToast.show(context,"由于时间超过18：00，不能购买明天的线路，请选择隔天线路");
                    return;
                }

                // Finds the chosen period and rejects it if its travel date has already started,
                // or if no places remain.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getId() == dateId) {
                        // Midnight of the travel date is compared with now, so a period on today's
                        // date is rejected as well as any past one.
                        long time = TimeUtils.string2Milliseconds(mData.get(i).getTime() + " 00:00:00");
                        if (time < TimeUtils.getCurTimeMills()) {
                            MyToast.show(context, getString(R.string.re_select));
                            return;
                        } else if ((Integer.parseInt(copies) - mData.get(i).getCopies()-mData.get(i).getLocked_copies()) == 0) {
                            MyToast.show(context, getString(R.string.not_enough));
                            return;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("num", num);
                intent.putExtra("num_child", num_child);
                intent.putExtra("id", id);
                intent.putExtra("dateId", dateId);

                // Takes the amount after the currency sign; this relies on showPrice always
                // writing the prefix.
                String str =price.getText().toString().split("￥")[1];
                intent.putExtra("price", str);
                String price_c=price_child.getText().toString().split("￥")[1];
                intent.putExtra("child_price", price_c);
                intent.putExtra("title", title);
                intent.putExtra("date", date);
                intent.putExtra("copies", copies);
                intent.putExtra("num_copies", num_copies+"");


                startAct(intent, Act_RegFormation.class);

                break;
        }
    }

    @Override
    public void onClickOnDate(int year, int month, int day) {
        // getDate turns month and day into MM-dd, and the year is prefixed to match the period
        // times.
        String date = getDate(month, day);
        this.date = year + "-" + date;
        // num_copies, dateId and status must be set before showTodayCount, which reads dateId and
        // status.
        num_copies=getDateNum(this.date);
        getDateId(this.date);
        getDateStatus(this.date);
        showTodayCount(this.date);
        showPrice(this.date);

        // Resets the counts so that a total chosen for an earlier date cannot exceed the new
        // date's remaining places.
        showNum.setText("1");
        showNum_child.setText("0");
        num=1;
        num_child=0;
    }

    /**
     * 根据日期显示价格
     */
    private void showPrice(String date) {
        // The first period whose time equals the date supplies both prices.
        for (int i = 0; i < mData.size(); i++) {
            String time = mData.get(i).getTime();
            if (date.equals(time)) {
                price.setText(mData.get(i).getPrice());
                price_child.setText("\uFFE5"+mData.get(i).getChildPrice());
                return;
            }
        }
        // When no period matches, both prices show zero, still with the prefix so the split in the
        // booking click works.
        price.setText("\uFFE50.00");
        price_child.setText("\uFFE50.00");

    }

    /**
     * 根据传递的日期计算剩余人数
     *
     * @param date 需要计算的日期
     */
    private void showTodayCount(String date) {
        // A stock toast appears only when a period exists, its date's midnight is still ahead and
        // its status is not 0.
        if (dateId != -1) {
            long time;
            for (int i = 0; i < mData.size(); i++) {
                String time_date = mData.get(i).getTime();
                if (date.equals(time_date)) {
                    time = TimeUtils.string2Milliseconds(time_date + " 00:00:00");
                    if (time > TimeUtils.getCurTimeMills()) {
                        int count = mData.get(i).getCount();
                        if (status != 0) {
                            MyToast.show(context, "剩余库存:" + count);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据传递的日期数组获取对应的剩余人数
     */
    private int getDateNum(String date) {
        // Returns 0 when no period has this date, which then blocks both add buttons.
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (date.equals(mData.get(i).getTime())) {
                count = Integer.parseInt(copies)-mData.get(i).getCopies()-mData.get(i).getLocked_copies();
                break;
            }
        }
        return count;
    }

    /**
     * 根据传递的日期数组获取对应的时间ID
     */
    private void getDateId(String date) {
        // Stops at the first match; every non-matching period before it sets -1, so with a
        // non-empty mData a date without a period ends at -1.
        for (int i = 0; i < mData.size(); i++) {
            if (date.equals(mData.get(i).getTime())) {
                dateId = mData.get(i).getId();
                break;
            } else {
                dateId = -1;
            }
        }
    }

    /**
     * 根据传递的日期获取对应的状态
     */
    private void getDateStatus(String date) {
        // Uses the same scan as getDateId: the first match wins, and with a non-empty mData a date
        // without a period ends at -1.
        for (int i = 0; i < mData.size(); i++) {
            if (date.equals(mData.get(i).getTime())) {
                status = mData.get(i).getStatus();
                break;
            } else {
                status = -1;
            }
        }
    }

    /**
     * 获取我们想要格式的时间
     */
    private String getDate(int month, int day) {
        String m;
        String d;

        // Single-digit values get a leading zero, for example month 9 becomes 09 while 12 stays
        // 12.
        if (month < 10) {
            m = "0" + month;
        } else {
            m = "" + month;
        }

        if (day < 10) {
            d = "0" + day;
        } else {
            d = "" + day;
        }
        return m + "-" + d;
    }

}
