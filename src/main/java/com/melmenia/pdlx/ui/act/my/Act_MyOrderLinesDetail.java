/*
 * Shows the detail of one tour-line order picked from a list passed in the intent, and lets the
 * user pay, request a refund, confirm receipt or write a review. initView reads the "status" extra
 * to hide sections and creates the WeChat API handle. initData registers with EventBus and calls
 * requestData, which fills the views from the bean at "pos" and keeps the prepay id and nonce for
 * invokeWxPay. Refund and confirm post to the server, then set result 200 and finish. Pay results
 * come back as String events in onPayEvent, and onDestroy unregisters.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RegistrastrationListAdapter;
import com.melmenia.pdlx.bean.OrderLineBean;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.QuitAndClearDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.WXUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单--线路
 */
public class Act_MyOrderLinesDetail extends BaseAct implements QuitAndClearDialog.OnConfirmListener {
    private ImageView od_img;
    private TextView od_title, od_date, od_money, od_total_price, od_real_price, od_order_no, od_create_time, od_pay_time, order_pay_money, child_money;
    private MyListView listView;
    private ArrayList<RegistrationBean> mData = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * pos is the index into the "data" extra; num_per and num_child are counted from each
     * applicant's is_child flag in requestData.
     */
    private int pos, id, num_child, num_per; //num_per 成人人数 num_child 儿童人数
    private String real_price, order_no, title;
    /**
     * Parsed from the order's per_order JSON in requestData and read later by invokeWxPay;
     * optString leaves them empty when a key is absent.
     */
    private String prepay_id, nonce_str;
    private IWXAPI api;

    @Override
    public int initLayoutId() {
        return R.layout.act_order_lines_detail;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.order_detail);
        scrollView = (ScrollView) getView(R.id.scroll_view);
        od_img = (ImageView) getView(R.id.od_img);
        od_title = (TextView) getView(R.id.od_title);
        od_date = (TextView) getView(R.id.od_date);
        od_money = (TextView) getView(R.id.od_money);
        od_total_price = (TextView) getView(R.id.od_total_price);
        od_real_price = (TextView) getView(R.id.od_real_price);
        od_order_no = (TextView) getView(R.id.od_order_no);
        od_create_time = (TextView) getView(R.id.od_create_time);
        od_pay_time = (TextView) getView(R.id.od_pay_time);
        listView = (MyListView) getView(R.id.od_list);
        order_pay_money = (TextView) getView(R.id.order_pay_money);
        child_money = (TextView) getView(R.id.child_money);

        getViewAndClick(R.id.order_submit);
        Button orderComment = (Button) getViewAndClick(R.id.order_comment);
        getViewAndClick(R.id.order_refund);
        getViewAndClick(R.id.order_pay);

        LinearLayout confirm = (LinearLayout) getView(R.id.confirm);
        View layout = getView(R.id.od_layout_price);
        View layout1 = getView(R.id.od_layout1_price);
        View layout2 = getView(R.id.od_layout2_time);
        View view = getView(R.id.pay);

        // -1 when the extra is missing; only 1, 2 and 3 hide anything, so any other value leaves
        // every section and button visible.
        int status = getIntent().getIntExtra("status", -1);
        Debug.e("-----我的订单--线路-->" + status);
        switch (status) {
            case 1: {
                layout.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                orderComment.setVisibility(View.GONE);
                break;
            }
            case 2: {
                orderComment.setVisibility(View.GONE);
                break;
            }
            case 3: {
                view.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                orderComment.setVisibility(View.GONE);
                break;
            }
        }

        // Must exist before the pay button is tapped, because invokeWxPay sends through this
        // handle.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    @Override
    public void initData() {
        // The guard keeps a second initData call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestData();
    }

    @Override
    public void requestData() {
        try {
            ArrayList<OrderLineBean.DataBean> data = getIntent().getParcelableArrayListExtra("data");
            // Only the element whose index equals pos is used; a pos of -1 or past the end fills
            // nothing.
            pos = getIntent().getIntExtra("pos", -1);
            for (int i = 0; i < data.size(); i++) {
                if (i == pos) {
                    OrderLineBean.DataBean dataBean = data.get(i);

                    List<OrderLineBean.DataBean.ApplyUserInfoBean> info = dataBean.getApply_user_info();
                    for (int j = 0; j < info.size(); j++) {
                        OrderLineBean.DataBean.ApplyUserInfoBean infoBean = info.get(j);
                        // is_child is compared as text, so "0" counts an adult and any other value
                        // a child; flags 0, 0, 1 give num_per 2 and num_child 1, and the child
                        // price row is shown.
                        mData.add(new RegistrationBean("", infoBean.getName(), infoBean.getPhone(), infoBean.getId_card(), infoBean.getRemark(), "" + infoBean.getIs_child()));
                        if (("" + infoBean.getIs_child()).equals("0")) num_per++;
                        else {
                            num_child++;
                            child_money.setVisibility(View.VISIBLE);
                        }
                    }
                    listView.setAdapter(new RegistrastrationListAdapter(context, mData));

                    id = dataBean.getId();
                    // The bean holds only a path, which is appended to the fixed host; the
                    // drawable is shown if loading fails.
                    Glide.with(context).load("http://app.example" + dataBean.getImg()).error(R.drawable.icon_img_load_style1).into(od_img);

                    title = dataBean.getTitle();
                    od_title.setText(title);

                    real_price = dataBean.getReal_price();
                    od_total_price.setText("￥" + dataBean.getTotal_price());
                    od_real_price.setText("￥" + real_price);

                    order_no = dataBean.getOrder_no();
                    od_order_no.setText(order_no);

                    od_create_time.setText(dataBean.getCreated_at()); //创建时间
                    od_pay_time.setText(dataBean.getUpdated_at()); //支付时间
                    order_pay_money.setText("￥" + real_price); //支付金额

                    OrderLineBean.DataBean.LineBean lineBean = dataBean.getLine();
                    // Keeps only the text before the first space of each timestamp, so "D T"
                    // becomes "D" and the row reads "start 至 end".
                    od_date.setText(lineBean.getStart_at().split(" ")[0] + " 至 " + lineBean.getEnd_at().split(" ")[0]);
                    // With a date object, the adult unit price is discount_price when is_discount
                    // is nonzero, otherwise price; the child row uses child_price.
                    if (dataBean.getDate() != null) {
                        OrderLineBean.DataBean.DateBean.TerminallyBean terminally = dataBean.getDate().getTerminally();
                        if (terminally.getIs_discount() == 0)
                            od_money.setText("成人：￥" + terminally.getPrice() + " X " + num_per);
                        else
                            od_money.setText("成人：￥" + terminally.getDiscount_price() + " X " + num_per);

                        child_money.setText("儿童：￥" + terminally.getChild_price() + " X " + num_child);
                    } else {
                        // With no date object the child amount is derived: real_price 500, price
                        // 150 and num_per 2 give 500 - 300 = 200 (passed through formatDouble),
                        // shown as "儿童：￥200 X num_child".
                        String price = dataBean.getPrice();
                        od_money.setText("成人：￥" + price + " X " + num_per);

                        if (num_child > 0) {
                            double v = ViewUtil.formatDouble(Double.parseDouble(real_price) - Double.parseDouble(price) * num_per);
                            child_money.setText("儿童：￥" + v + " X " + num_child);
                        }
                    }

                    String per_order = dataBean.getPer_order();
                    // A per_order that is not valid JSON throws JSONException, which the catch
                    // below only logs; the ids stay unset and no scroll is posted.
                    JSONObject pay = new JSONObject(per_order);
                    prepay_id = pay.optString("prepay_id");
                    nonce_str = pay.optString("nonce_str");
                    pay.optString("sign");

                    // Posted after the list adapter is set so the page opens scrolled to the top
                    // once layout settles.
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.order_comment: { //评价
                Intent intent = new Intent();
                intent.putExtra("id", id + "");
                intent.putExtra("title", title);
                startAct(intent, Act_MyOrderComment.class);
                break;
            }
            case R.id.order_pay: { //确认收货
                confirm();
                break;
            }
            case R.id.order_refund: {//申请退款
                refund();
                break;
            }
            case R.id.order_submit: { //微信支付
                invokeWxPay();
                break;
            }
        }
    }

    /**
     * Builds the pay request from the ids saved in requestData. The outcome arrives later as a
     * String event in onPayEvent, not as a return value.
     */
    private void invokeWxPay() {
        PayReq req = new PayReq();
        //========================================================================
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";//微信支付分配的商户号
        req.prepayId = prepay_id;//预支付交易会话id
        req.nonceStr = nonce_str;//随机字符串
        // The current time in milliseconds divided by 1000 gives seconds, as a string.
        req.timeStamp = TimeUtils.getCurTimeMills() / 1000 + ""; //时间戳
        req.packageValue = "Sign=WXPay";
        req.sign = WXUtil.genPayReq(prepay_id, nonce_str); //签名字符串
        //========================================================================

        api.sendReq(req);
    }

    /**
     * 申请退款接口
     */
    private void refund() {
        // Posts the order id with order_type "2". On success it sets result 200 so the caller can
        // react, then closes; on failure only a toast is shown.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("order_id", id + "");
        apiHttp.put("order_type", "2");
        apiHttp.postToString("https://app.example/api/refundApply", 0, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, "申请退款成功,请到退款列表中查看");
                setResult(200);
                finish();
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, "申请退款失败");
            }
        });
    }

    /**
     * 确认收货接口
     */
    private void confirm() {
        // Posts the order id with type "0"; on success it sets result 200 and closes, like refund.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id + "");
        apiHttp.put("type", "0");
        apiHttp.postToString("https://app.example/api/user/sure-finish", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, "确认收货成功");
                setResult(200);
                finish();
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, "确认收货失败");
            }
        });
    }

    /**
     * Ignores the message contents: any message scrolls the page to the top. Returning true marks
     * it handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            scrollView.scrollTo(0, 0);
            return true;
        }
    });

    //微信支付回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(String code) {
        // Any String posted on EventBus reaches this method. Only "0", "-1" and "-2" open a
        // dialog, and only the success dialog gets a listener that leads back home.
        QuitAndClearDialog dialog = null;
        switch (code) {
            case "0": {
                dialog = new QuitAndClearDialog(context, "支付成功");
                dialog.setListener(this);
                break;
            }
            case "-1": {
                dialog = new QuitAndClearDialog(context, "支付失败");
                break;
            }
            case "-2": {
                dialog = new QuitAndClearDialog(context, "支付取消");
                break;
            }
        }
        if (dialog != null)
            dialog.show();
    }

    @Override //微信支付成功后 点击回首页
    public void onConfirmListener(int flag) {
        // The flag is ignored; MainActivity opens with index "my" so the home screen shows the
        // user tab.
        Intent intent = new Intent();
        intent.putExtra("index", "my"); //回到首页后 显示我的
        startActClear(intent, MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no pay event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
