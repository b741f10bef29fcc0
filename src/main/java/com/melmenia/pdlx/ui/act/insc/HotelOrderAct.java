/*
 * Confirms a hotel reservation. The product price, title and ids come from the launching intent.
 * The user picks a room count from 1 to 10 and a date range, and can apply a coupon. The
 * reservation is then posted, and the app opens either a payment-confirmation screen or the user
 * payment screen. The shown total is recomputed from allFee, roomsNum and countNights, and
 * changing rooms or dates drops any chosen coupon, so position is -1 whenever the undiscounted
 * total is shown. The coupon list loaded by getVoucher arrives through this activity's own
 * onSuccess/onError, while the rule and reservation requests use their own anonymous callbacks.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.PopUseVoucherBean;
import com.melmenia.pdlx.bean.Rule;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.UseVoucherPopwin;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.pickview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class describe  我的订单－－酒店－－订单确认
 */
public class HotelOrderAct extends BaseAct implements UseVoucherPopwin.OnVoucherPickListener, OptionsPickerView.OnOptionsSelectListener, ApiCallback {
    /**
     * payMoney always holds a "￥"-prefixed amount, and the reservation success handler later
     * splits it on that sign to pass the paid sum on.
     */
    private TextView title, rooms, checkInNights, checkDate, content, voucherName, voucherPrice, rules, payMoney, dateStart;//date -入住
    /**
     * Check-in and check-out dates as returned by the date screen, dot-separated. Both stay null
     * until a date result arrives, and submit refuses to send while either is empty.
     */
    private String inDate, outDate;
    private OptionsPickerView pickerView;
    /**
     * Per-room, per-night price text and the related id, both read from the launching intent.
     */
    private String fee, relation_id;
    /**
     * Coupons from the last coupon-list response; cleared before each new fetch.
     */
    private List<PopUseVoucherBean> data = new ArrayList<>();
    /**
     * Index into data of the chosen coupon, or -1 when none is chosen. requestData sends coupon_id
     * only when this is not -1.
     */
    private int position = -1;
    /**
     * Parsed unit price. Totals are allFee * roomsNum * countNights, e.g. 150 for 2 rooms over 3
     * nights gives 900.
     */
    private double allFee;
    /**
     * Picker labels, one per room count; label index i stands for i + 1 rooms.
     */
    private ArrayList<String> pickData = new ArrayList<>();
    /**
     * Both start at 1, so the first total equals allFee before any pick. roomsNum is the picker
     * index plus one, and countNights takes the date screen's count, becoming 0 if the result
     * carries none.
     */
    private int roomsNum = 1, countNights = 1;//房间数量，入住天数
    private EditText ed_name, ed_phone;

    @Override
    public int initLayoutId() {
        return R.layout.act_hotel_order;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.hotel_submit_reservation);
        getViewAndClick(R.id.hotel_pick_rooms);
        getViewAndClick(R.id.hotel_check_in_time);
        getViewAndClick(R.id.hotel_voucher_pick);
        setOnClickListener(R.id.hotel_submit);
        rooms = (TextView) getView(R.id.hotel_rooms);
        checkInNights = (TextView) getView(R.id.hotel_check_in_nights);
        checkDate = (TextView) getView(R.id.hotel_check_date);
        title = (TextView) getView(R.id.hotel_title);
        content = (TextView) getView(R.id.hotel_content);
        dateStart = (TextView) getView(R.id.hotel_date_start);
        voucherName = (TextView) getView(R.id.hotel_voucher_name);
        voucherPrice = (TextView) getView(R.id.hotel_voucher_price);
        rules = (TextView) getView(R.id.hotel_rules);
        payMoney = (TextView) getView(R.id.hotel_pay_money);
        //接收上一页数据
        relation_id = getIntent().getStringExtra("relation_id");
        fee = getIntent().getStringExtra("fee");
        title.setText(getIntent().getStringExtra("title"));
        content.setText(getIntent().getStringExtra("sub"));
        ed_name = (EditText) getView(R.id.ed_name);
        ed_phone = (EditText) getView(R.id.ed_phone);

        // The launching intent must carry a numeric "fee" extra, because parseDouble throws on
        // null or non-numeric text.
        allFee = Double.parseDouble(fee);
        payMoney.setText("￥" + allFee);
    }

    @Override
    public void initData() {
        // Builds labels for 1 to 10 rooms. Count 1 uses its own format resource and the rest share
        // the other one.
        for (int i = 1; i < 11; i++) {
            if (i == 1) {
                pickData.add(String.format(getResources().getString(R.string.hotel_order_rooms_counts), i));
            } else {
                pickData.add(String.format(getResources().getString(R.string.hotel_order_rooms_count), i));
            }
        }

        pickerView = new OptionsPickerView(context);
        pickerView.setPicker(pickData);
        pickerView.setTitle(getString(R.string.numberofrooms));
        pickerView.setCyclic(false);
        // Preselects index 0, matching the initial roomsNum of 1.
        pickerView.setSelectOptions(0);
        pickerView.setOnoptionsSelectListener(this);

        // Loads the booking rules text; an error leaves the rules view unchanged.
        getRule();
    }

    private void getRule() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://panda.example/api/getRule?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Expects a data.hotel.content path in the response; that text replaces the rules
                // view content.
                Rule rule = new Gson().fromJson(resultData.toString(), Rule.class);
                rules.setText(rule.getData().getHotel().getContent());
            }

            @Override
            public void onError(String errors) {

            }
        });

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The product id sent is the intent's "cate_id" extra, and copies is the room count.
        String cate_id = getIntent().getStringExtra("cate_id");
        apiHttp.put("product_id", cate_id);
        apiHttp.put("copies", "" + roomsNum);
        apiHttp.put("pay_type", "1");
        // A coupon is sent only when position points into data. At -1 the request sends
        // is_use_coupon 0 and no coupon_id.
        if (position == -1) {
            //没选优惠券
            apiHttp.put("is_use_coupon", "0");
            Debug.e("--nono-");
        } else if (position != -1) {
            //选了优惠券
            apiHttp.put("is_use_coupon", "1");
            apiHttp.put("coupon_id", "" + data.get(position).getId());
            Debug.e("-yes--" + data.get(position).getId());
        }
        apiHttp.put("relation_id", relation_id);


        // Joins the first three dot-separated parts with hyphens, so a.b.c becomes a-b-c. Each
        // date must therefore contain at least two dots.
        String[] split_s = inDate.split("\\.");
        String s = split_s[0] + "-" + split_s[1] + "-" + split_s[2];
        String[] split_e = outDate.split("\\.");
        String e = split_e[0] + "-" + split_e[1] + "-" + split_e[2];
        apiHttp.put("start_at", s);
        apiHttp.put("end_at", e);

        Debug.e("-----start_at-->" + s + "---end_at->" + e);
        String trimName = ed_name.getText().toString().trim();
        String trimPhone = ed_phone.getText().toString().trim();
        // The guest is sent as one caret-joined field: name, phone, then two empty slots. An empty
        // phone yields name^^^.
        apiHttp.put("user", trimName + "^" + trimPhone + "^^");

        apiHttp.postToString("https://panda.example/api/reserve/product", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("------onSuccess-----" + resultData);
                finish();
                JSONObject data;
                try {
                    // A missing or malformed data object lands in the catch, which still opens the
                    // user payment screen with tag 2.
                    data = new JSONObject(String.valueOf(resultData)).getJSONObject("data");
                    Intent intent = new Intent();
                    intent.putExtra("tag", 2);
                    // optString returns an empty string when per_order is absent, so a response
                    // without payment parameters goes to the user payment screen. Otherwise the
                    // prepay fields and order details are forwarded to the order confirmation
                    // screen.
                    if (TextUtils.isEmpty(data.optString("per_order"))) {
                        startAct(intent, Act_UserPay.class);
                    } else {
                        JSONObject per_order = data.getJSONObject("per_order");
                        String appid = per_order.optString("appid");
                        String mch_id = per_order.optString("mch_id");
                        String prepay_id = per_order.optString("prepay_id");
                        String nonce_str = per_order.optString("nonce_str");
                        String sign = per_order.optString("sign");

                        JSONObject order = data.getJSONObject("order");
                        String order_no = order.optString("order_no");
                        String real_price = order.optString("real_price");
                        String created_at = order.optString("created_at");
                        // Keeps only the part of created_at before the first space.
                        intent.putExtra("created_at", created_at.split(" ")[0]);
                        intent.putExtra("order_no", order_no);
                        // Passes the amount shown on screen, the text after the ￥ sign, rather
                        // than a price from the response.
                        intent.putExtra("payMoney", payMoney.getText().toString().trim().split("￥")[1]);
                        intent.putExtra("prepay_id", prepay_id);
                        intent.putExtra("nonce_str", nonce_str);
                        intent.putExtra("sign", sign);
                        startAct(intent, LocalTypeDetailOrderConfirmAct.class);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.putExtra("tag", 2);
                    startAct(intent, Act_UserPay.class);
                }
            }

            @Override
            public void onError(String errors) {
                // Reservation failures are only shown to the user; the screen stays open so the
                // form can be sent again.
                MyToast.show(context, errors);
                Debug.e("-----onError------" + errors);
            }
        });
    }

    /**
     * 获取优惠券
     */
    private void getVoucher() {
        // Clearing an old list also resets the coupon selection, so position cannot index a stale
        // entry after the reload.
        if (!MyUtil.isEmpty(data)) {
            data.clear();
            onNoUserClickListener();
        }
        ApiHttp apiHttp = new ApiHttp(context);
        // Coupons are queried for the current full total. For example, allFee 200 with 2 rooms and
        // 3 nights asks with fee 1200; use_type is fixed at 2.
        apiHttp.putUrl("fee", ViewUtil.formatDouble(allFee * roomsNum * countNights));   //价格
        apiHttp.putUrl("use_type", 2);   // 使用类型
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // The activity itself is the callback, so the result goes to onSuccess/onError below.
        apiHttp.getToString("https://panda.example/api/line/coupon-list?", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        Debug.e("-----onSuccess-------" + resultData);
        try {
            JSONObject object = new JSONObject(String.valueOf(resultData));
            // Each element of data becomes one PopUseVoucherBean. The title comes from a nested
            // coupon object that getJSONObject requires, so an element without it sends the whole
            // parse into the catch.
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                String title = ob.getJSONObject("coupon").optString("title");//优惠券名字
                int id = ob.optInt("id");//优惠券id
                String type = ob.optString("type");//优惠券类型
                String total_fee = ob.optString("total_fee");//原价
                String fee = ob.optString("fee");//优惠后价格
                int is_limit_time = ob.optInt("is_limit_time");
                String start_at = ob.optString("start_at");
                String end_at = ob.optString("end_at");
                // The second-last constructor argument is false for every entry, and the final one
                // is true only for the last entry.
                if (i == array.length() - 1) {
                    data.add(new PopUseVoucherBean(id, title, type, total_fee, fee, is_limit_time, start_at, end_at, false, true));
                } else {
                    data.add(new PopUseVoucherBean(id, title, type, total_fee, fee, is_limit_time, start_at, end_at, false, false));
                }

            }
            // An empty array shows the same message as a parse failure. Otherwise the popup is
            // shown with this activity as its pick listener.
            if (MyUtil.isEmpty(data)) {
                MyToast.show(context, getString(R.string.toa));
            } else {
                UseVoucherPopwin popwin = new UseVoucherPopwin(context, data);
                popwin.showPopWin(this);
                popwin.setListener(this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(context, getString(R.string.toa));
        }
    }

    @Override
    public void onError(String errors) {
        MyToast.show(context, errors);
        Debug.e("-----onError-------" + errors);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_check_in_time://入住时间
                Intent intent = new Intent(this, HotelDatePick.class);
                intent.putExtra("start", "入住");
                intent.putExtra("end", "离开");
                intent.putExtra("t1", "离开日期不能小于入住日期!");
                intent.putExtra("t2", getString(R.string.hotel_date_pick_error));
                // Request code 0; the result is read in onActivityResult, which only accepts
                // result code 100.
                startActivityForResult(intent, 0);
                break;
            case R.id.hotel_pick_rooms://房间数量
                pickerView.show();
                break;
            case R.id.hotel_submit://提交订单

                // Checks run in order: rooms, then nights and dates, then name, then phone format.
                // The phone is optional but must pass isMobile when given. A failing check returns
                // before the re-enable below, so the button is not disabled in that case.
                if (roomsNum == 0) {
                    MyToast.show(context, getString(R.string.room_count));
                    return;
                }
                if (countNights == 0 || TextUtils.isEmpty(inDate) || TextUtils.isEmpty(outDate)) {
                    MyToast.show(context, getString(R.string.check_in_count));
                    return;
                }

                if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tname));
                    return;
                }
                if (!TextUtils.isEmpty(ed_phone.getText().toString().trim())) {
                    if (!MyUtil.isMobile(ed_phone.getText().toString().trim())) {
                        MyToast.show(context, getString(R.string.tphone1));
                        return;
                    }
                }

                requestData();
                break;
            case R.id.hotel_voucher_pick://优惠券
                getVoucher();
                break;
            default:
                break;
        }
        // Reached after every branch except a failed submit check. The clicked view is disabled
        // and re-enabled one second later, so repeated taps within that second do nothing.
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 1000);
    }

    /**
     * 优惠券点击监听
     *
     * @param num 下标，0位置开始
     */
    @Override
    public void onVoucherPickConfirm(int num) {
        // num indexes data, so data must still be the list the popup was built from.
        this.position = num;
        String fee = data.get(position).getFee();
        voucherPrice.setText(getString(R.string.totprice) + fee);

        // The shown price is the full total minus the coupon's fee value. With 2 rooms, 3 nights
        // and allFee 200, dFee becomes 1200, and a fee of 50 leaves 1150. If countNights is 0,
        // dFee becomes 0 and the negative result is shown as ￥0.0.
        double dFee = Double.parseDouble(fee);
        Debug.e("------dFee----->" + dFee);
        if (roomsNum > 0) {
            dFee = allFee * roomsNum;
        }
        if (countNights > 0 && roomsNum > 0) {
            dFee = dFee * countNights;
        } else {
            dFee = allFee * countNights;
        }
        Double pay = dFee - Double.parseDouble(fee);
        Debug.e("------dFee----->" + pay);
        // A coupon worth more than the total clamps the display to zero.
        if (pay < 0.00) {
            payMoney.setText("￥0.0");
        } else {
            payMoney.setText("￥" + ViewUtil.formatDouble(pay));
        }
        voucherName.setText(data.get(position).getTitle());
        Debug.e("-------roomsNum-->" + roomsNum + "---countNights->" + countNights);
    }

    @Override
    public void onNoUserClickListener() {
        // Clears the coupon and restores the undiscounted total. getVoucher also calls this when
        // it discards a previous list.
        voucherName.setText(getString(R.string.Nocouponsselected));
        voucherPrice.setText("");
        position = -1;
        payMoney.setText("￥" + ViewUtil.formatDouble(allFee * roomsNum * countNights));
    }

    /**
     * 选择房间数量的监听
     *
     * @param options1 1号单位的下标位置
     * @param option2  2号单位的下标位置
     * @param options3 3号单位的下标位置
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // roomsNum is the picker index plus one, so index 2 means 3 rooms. With allFee 100 and 2
        // nights the total shown is 600.
        rooms.setText(pickData.get(options1));
        roomsNum = options1 + 1;

        double fee = allFee * roomsNum;
        if (countNights > 0) {
            fee = fee * countNights;
        }
        Debug.e("-----onOptionsSelect-------" + roomsNum);
        // A coupon chosen against the old total is dropped and must be picked again.
        if (position != -1) {
            voucherName.setText(getString(R.string.Nocouponsselected));
            voucherPrice.setText("");
            position = -1;
        }
        payMoney.setText("￥" + ViewUtil.formatDouble(fee));
    }


    /**
     * 选择日期的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with data counts. Any other return leaves the dates, nights and
        // total unchanged.
        if (resultCode == 100 && data != null) {
            inDate = data.getStringExtra("inDate");
            outDate = data.getStringExtra("outDate");
            checkDate.setText(inDate + "-" + outDate);
            dateStart.setText(inDate);

            // A missing "count" extra gives 0 nights, which submit then rejects.
            countNights = data.getIntExtra("count", 0);
            checkInNights.setText(String.format(getResources().getString(R.string.hotel_order_night), countNights));
            double fee = allFee * countNights;
            if (roomsNum > 0) {
                fee = fee * roomsNum;
            }

            // As with a room change, the new total drops any chosen coupon.
            if (position != -1) {
                voucherName.setText(getString(R.string.Nocouponsselected));
                voucherPrice.setText("");
                position = -1;
            }
            payMoney.setText("￥" + ViewUtil.formatDouble(fee));
        }

    }
}
