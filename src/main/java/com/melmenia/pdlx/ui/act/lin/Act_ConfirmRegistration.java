/*
 * Shows a summary of a tour registration and submits the order. initView reads the traveller list,
 * line and period ids, adult and child prices and counts from the intent and works out the total
 * tMoney; initData fills the traveller list, then requestData loads the coupons usable for that
 * total and getRule loads the rules text. A coupon chosen in UseVoucherPopwin comes back through
 * onVoucherPickConfirm or onNoUserClickListener, which set couponId and position and rewrite the
 * amount shown. submit posts the order and opens either Act_UserPay or
 * LocalTypeDetailOrderConfirmAct, depending on whether the reply carries a per_order object.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RegistrastrationListAdapter;
import com.melmenia.pdlx.bean.PopUseVoucherBean;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.bean.Rule;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.UseVoucherPopwin;
import com.melmenia.pdlx.ui.act.insc.Act_UserPay;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailOrderConfirmAct;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：确认报名信息
 */
public class Act_ConfirmRegistration extends BaseAct implements UseVoucherPopwin.OnVoucherPickListener{
    private TextView title, date, count,count_child, coupon, money,line_name,line_price,hotel_rules;
    private CheckBox confirmCb, confirmCbPay;
    private MyListView listView;
    private LinearLayout layout_child;
    private RelativeLayout layout;
    /**
     * Unit prices as decimal strings without a currency sign, parsed with Double.parseDouble.
     */
    private String price,child_privce;
    /**
     * num_per comes from the count_per extra and num_child from count_child; both default to 0.
     */
    private int dateId, num_per,num_child;
    private List<RegistrationBean> mData;
    /**
     * Rounded pre-coupon total; the coupon request and every discount calculation start from it.
     */
    private Double tMoney;
    private int id;
    /**
     * Coupons loaded by requestData, indexed by the position that the popup reports back.
     */
    private List<PopUseVoucherBean> vData = new ArrayList<>();
    /**
     * A couponId of 0 and a position of -1 mean no coupon is chosen; submit derives is_use_coupon
     * from position alone.
     */
    private int couponId = 0;
    private int position = -1;

    @Override
    public int initLayoutId() {
        return R.layout.act_confirmregistration;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.confirmregistration_title);
        title = (TextView) getView(R.id.confirm_title);
        date = (TextView) getView(R.id.confirm_date);
        count = (TextView) getView(R.id.confirm_count);
        count_child=(TextView) getView(R.id.child_confirm_count);
        layout_child=(LinearLayout) getView(R.id.layout_child);
        layout = (RelativeLayout) getViewAndClick(R.id.confirm_coupon);
        line_name=(TextView) getView(R.id.line_voucher_name);
        line_price=(TextView) getView(R.id.line_voucher_price);
        confirmCbPay = (CheckBox) getView(R.id.confirm_cb_pay);
        money = (TextView) getView(R.id.confirm_money);
        listView = (MyListView) getView(R.id.list_view);
        hotel_rules=(TextView) getView(R.id.hotel_rules);

        getViewAndClick(R.id.confirm_submit);

        mData = getIntent().getParcelableArrayListExtra("data");
        id = getIntent().getIntExtra("id", 0);
        dateId = getIntent().getIntExtra("dateId", -1);
        price = getIntent().getStringExtra("price");
        child_privce=getIntent().getStringExtra("child_price");
        num_per = getIntent().getIntExtra("count_per", 0);
        num_child= getIntent().getIntExtra("count_child", 0);


        title.setText(getIntent().getStringExtra("title"));
        date.setText(getIntent().getStringExtra("date"));
        // The buy_count format takes the count, the unit price, then the count again.
        count.setText(String.format(getString(R.string.buy_count), num_per, price, num_per));
        // For example, price 100 for 2 adults plus child price 50 for 1 child gives 250.0 before
        // formatting.
        tMoney = ViewUtil.formatDouble(Double.parseDouble(price) * num_per+Double.parseDouble(child_privce)*num_child);
        money.setText("￥" + tMoney);


        //儿童
        if (num_child!=0){
            layout_child.setVisibility(View.VISIBLE);
            count_child.setText(String.format(getString(R.string.buy_count), num_child, child_privce, num_child));
        }else{
            layout_child.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        listView.setAdapter(new RegistrastrationListAdapter(context, mData));

        Debug.e("---mData--"+mData.toString());

        requestData();
        getRule();
    }


    private void getRule() {
        ApiHttp http = new ApiHttp(context);
        // Only data.line.content from the parsed Rule is shown, in hotel_rules.
        http.getToString("https://api.example/api/getRule?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Rule rule = new Gson().fromJson(data.toString(), Rule.class);
                hotel_rules.setText(rule.getData().getLine().getContent());
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp http = new ApiHttp(context);
        // Sends the pre-discount total as fee, so this relies on tMoney already being set in
        // initView.
        http.putUrl("fee", tMoney);
        http.putUrl("use_type", 1);
        http.putUrl("token", ACache.get(context).getAsString("token"));
        http.getToString("https://api.example/api/line/coupon-list?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String dd = data.toString();
                try {
                    JSONObject object = new JSONObject(dd);
                    JSONArray array = object.optJSONArray("data");
                    // The null check makes a reply without a data array add no coupons.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        int id = ob.optInt("id");
                        String coupon_name = ob.getJSONObject("coupon").optString("title");
                        String type = ob.optString("type");
                        String total_fee = ob.optString("total_fee");
                        String jian_fee = ob.optString("fee");
                        int is_limit_time = ob.optInt("is_limit_time");
                        String start_at = ob.optString("start_at");
                        String end_at = ob.optString("end_at");
                        // The last coupon is built with the final boolean true and all others with
                        // false.
                        if (i == array.length() - 1) {
                            vData.add(new PopUseVoucherBean(id, coupon_name, type, total_fee, jian_fee, is_limit_time, start_at, end_at, false, true));
                        } else {
                            vData.add(new PopUseVoucherBean(id, coupon_name, type, total_fee, jian_fee, is_limit_time, start_at, end_at, false, false));
                        }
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
            case R.id.confirm_coupon:  //使用优惠卷
                if (MyUtil.isEmpty(vData)) {
                    MyToast.show(context, getString(R.string.no_preferential_activities));
                    return;
                }
                UseVoucherPopwin popwin = new UseVoucherPopwin(context, vData);
                popwin.setListener(this);
                popwin.showPopWin(this);
                break;
            case R.id.confirm_submit:
                submit();
                break;
        }
    }

    private void submit() {
        int is_use_coupon;
        // is_use_coupon is 1 only after a coupon has been confirmed in the popup.
        if (position == -1) {
            is_use_coupon = 0;
        } else {
            is_use_coupon = 1;
        }
        int pay_type;

        // This checkbox is the only payment option; if it is unchecked, submission stops with a
        // toast.
        if (confirmCbPay.isChecked()) {
            pay_type = 1;
        } else {

            MyToast.show(context, "请选择支付方式!");
            return;
        }

        // Joins each traveller's toString with # and leaves no trailing separator, so three
        // travellers give a#b#c.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            if (i == mData.size() - 1) {
                stringBuilder.append(mData.get(i).toString());
            } else {
                stringBuilder.append(mData.get(i).toString() + "#");
            }
        }

        ApiHttp http = new ApiHttp(context);
        http.put("line_id", id + "");
        http.put("date_id", dateId + "");
        http.put("is_use_coupon", is_use_coupon + "");
        http.put("coupon_id", couponId + "");
        // copies is the number of travellers in mData, not num_per plus num_child.
        http.put("copies", mData.size() + "");
        http.put("pay_type", pay_type + "");
        http.put("user", stringBuilder.toString());
        Debug.e("----->" + "line_id:" + id + ",date_id:" + dateId + ",is_use_coupon:" + is_use_coupon + ",coupon_id:" + couponId + ",copies:" + mData
                .size() + ",pay_type:" + pay_type + ",user:" + stringBuilder.toString());
        http.postToString("https://api.example/api/line", this, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                String dd = data.toString();

                try {
                    JSONObject object = new JSONObject(dd);
                    JSONObject object1 = object.optJSONObject("data");
                    Intent intent = new Intent();
                    intent.putExtra("tag", 0);
                    // An empty or missing per_order leads to Act_UserPay with tag 0. Otherwise the
                    // prepay fields from per_order and order_no from order go to
                    // LocalTypeDetailOrderConfirmAct.
                    if (TextUtils.isEmpty(object1.optString("per_order"))) {
                        startAct(intent, Act_UserPay.class);
                    } else {//线上代支付
                        JSONObject object2 = object1.optJSONObject("per_order");
                        JSONObject object3 = object1.optJSONObject("order");

                        String prepay_id = object2.optString("prepay_id");
                        String nonce_str = object2.optString("nonce_str");
                        String sign = object2.optString("sign");
                        String order_no = object3.optString("order_no");
                        object3.optInt("real_price");

                        intent.putExtra("order_no", order_no);
                        // The amount after the currency sign on money, which is the discounted
                        // total once a coupon has been picked.
                        intent.putExtra("payMoney", money.getText().toString().split("￥")[1]);
                        intent.putExtra("child_money", child_privce);
                        intent.putExtra("prepay_id", prepay_id);
                        intent.putExtra("nonce_str", nonce_str);
                        intent.putExtra("sign", sign);
                        intent.putExtra("type","1");
                        startAct(intent, LocalTypeDetailOrderConfirmAct.class);
                    }
                    // Runs after either screen is started, so going back does not return to this
                    // confirmation.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("------errors---->" + errors);
                MyToast.show(context,errors);
            }
        });

    }



    @Override
    public void onVoucherPickConfirm(int num) {
        // num is the index into vData that the popup reports.
        couponId = vData.get(num).getId();
        position = num;
        double j_price = Double.parseDouble(vData.get(num).getFee());
        double price = 0;
            // Type 0 always subtracts the coupon fee; other types subtract only when the total is
            // at least the fee, otherwise price stays 0. For example, a total of 250 with a fee of
            // 30 gives 220.
            if (vData.get(num).getType().equals("0")) {
                price = tMoney - j_price;
            } else {
                if (tMoney>j_price||tMoney==j_price){
                    price = tMoney - j_price;
                }
            }

        line_name.setText(vData.get(num).getTitle());
        line_price.setText("￥"+vData.get(num).getFee());
            // A coupon larger than the total shows 0 rather than a negative amount.
            if (price < 0) {
                price = 0;
            }
            money.setText("￥" + ViewUtil.formatDouble(price));


    }

    @Override
    public void onNoUserClickListener() {
        // Clears the coupon choice: position -1 makes submit send is_use_coupon 0, and the
        // undiscounted tMoney is shown again.
        line_name.setText(getString(R.string.Nocouponsselected));
        line_price.setText("");
        position = -1;

        money.setText("￥" + tMoney);

    }
}
