/*
 * Shows the order summary for a group registration and submits it. initView reads the trip id,
 * title, price and dates from the intent. initData reads the participant list under "data", fills
 * the list adapter and shows the total as price times participant count. The submit button calls
 * requestData, which requires the payment checkbox, joins each participant's getStr() value with
 * "#" and posts the application. On success it pulls prepay and order fields from the response,
 * hands them to LocalTypeDetailOrderConfirmAct and closes this screen.
 */
package com.melmenia.pdlx.ui.act.walk;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ConfirmOrderAdapter;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailOrderConfirmAct;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class WalkConfirmOrder extends BaseAct {

    private MyListView listView;
    /**
     * Participants from RegFormationWalk; its size is the number of copies ordered and the price
     * multiplier.
     */
    private ArrayList<RegistrationBean> data;
    private CheckBox confirm_cb_pay;
    private TextView confirmTitle, money, count, date;
    private int id;
    private String title, price, start, end;

    @Override
    public int initLayoutId() {
        return R.layout.act_walk_order;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.order_confirm_order);
        getViewAndClick(R.id.confirm_submit);
        confirmTitle = getView(R.id.confirm_title);
        date = getView(R.id.confirm_date);
        count = getView(R.id.confirm_count);
        confirm_cb_pay = getView(R.id.confirm_cb_pay);
        listView = getView(R.id.list_view);
        money = getView(R.id.confirm_money);
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
    }

    @Override
    public void initData() {
        data = getIntent().getParcelableArrayListExtra("data");
        listView.setAdapter(new ConfirmOrderAdapter(context, data));
        confirmTitle.setText(title);
        // Shows only the text before the first space of start; start must be non-null here.
        date.setText(start.split(" ")[0]);
        // Total is unit price times participants, e.g. price "50" with 3 participants gives 150.0
        // before ViewUtil formats it; price must parse as a number.
        money.setText("￥" + ViewUtil.formatDouble(Double.parseDouble(price) * data.size()));
        // The buy_count format string receives 1, the unit price and the participant count as its
        // arguments.
        count.setText(String.format(getString(R.string.buy_count), 1, price, data.size()));
    }

    @Override
    public void requestData() {
        // The checkbox is the only payment choice shown, and pay_type is always sent as "1".
        if (!confirm_cb_pay.isChecked()) {
            MyToast.show(context, "请选择支付方式!");
        } else {
            StringBuilder sb = new StringBuilder();
            // Puts "#" between items but not after the last, e.g. three participants give "a#b#c".
            for (int i = 0; i < data.size(); i++) {
                if (i == data.size() - 1) {
                    sb.append(data.get(i).getStr());
                } else {
                    sb.append(data.get(i).getStr() + "#");
                }
            }
            Debug.e("-------mate_id---->" + id + "  ----sb->" + sb.toString());
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("mate_id", id + "");
            // copies is the participant count, the same multiplier used for the displayed total.
            apiHttp.put("copies", data.size() + "");
            apiHttp.put("pay_type", "1");
            apiHttp.put("user", sb.toString());
            apiHttp.postToString("https://shop.example/api/mate/apply", WalkConfirmOrder.this, new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    Debug.e("-----resultData--->" + resultData.toString());
                    String json = resultData.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Expects data.per_order to hold prepay_id, nonce_str and sign, and
                        // data.order to hold order_no.
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject ww_result = data.optJSONObject("per_order");
                        JSONObject order = data.optJSONObject("order");
                        String prepay_id = ww_result.optString("prepay_id");
                        String nonce_str = ww_result.optString("nonce_str");
                        String sign = ww_result.optString("sign");
                        String order_no = order.optString("order_no");
                        int real_price = order.optInt("real_price");
                        // 支付请求携带参数
                        Intent intent = new Intent();
                        intent.putExtra("tag", 3);
                        intent.putExtra("order_no", order_no);
                        // payMoney is the displayed total without its currency sign: "￥150" splits
                        // into "" and "150", and index 1 is taken.
                        intent.putExtra("payMoney", money.getText().toString().split("￥")[1]);
                        intent.putExtra("prepay_id", prepay_id);
                        intent.putExtra("nonce_str", nonce_str);
                        intent.putExtra("sign", sign);
                        intent.putExtra("type", "1");
                        startAct(intent, LocalTypeDetailOrderConfirmAct.class);
                        // Closes this screen so it is no longer on the back stack once the order
                        // is created.
                        finish();
                    } catch (JSONException e) {
                        // A malformed response is only printed; the user gets no message and stays
                        // on this screen.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error) {
                    // Server or network errors are shown as a toast, and the user can submit
                    // again.
                    MyToast.show(context, error);
                    Debug.e("------errors---->" + error);
                }
            });
        }

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_submit:
                requestData();
                break;
        }
    }


}
