/*
 * Shows one product or hotel order picked from a list passed in the intent, and offers pay-again,
 * confirm-receipt, refund and comment actions on it. The type extra picks the layout and which
 * views initView binds, and the status extra hides rows and buttons. updateUI then fills the views
 * from the entry at pos and keeps the order id, product id, title and WeChat prepay fields for the
 * click handlers. Pay-again sends a WeChat PayReq, and onPayEvent turns String EventBus results
 * into dialogs. Confirm and refund post to the server and finish with result code 200 on success.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.OrderProductBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.QuitAndClearDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.ui.act.insc.HotelDatePick;
import com.melmenia.pdlx.utils.WXUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 类名：商品或酒店订单详情
* */
public class Act_MyOrderGoodsDetail extends BaseAct implements QuitAndClearDialog.OnConfirmListener {
    private LinearLayout layout, pay_com, pay_order_number;
    private TextView order_consignee, order_phone, order_address;
    private ImageView pop_buy_img;
    private TextView pop_buy_title, pop_buy_price, pop_buy_money, pop_buy_count;
    private TextView remark, order_no, total_price, order_create_time, real_price;
    private TextView hotel_title, hotel_date, hotel_type, hotel_address, hotel_phone, hotel_name, hotel_count;
    private TextView hotel_check_in_time, order_pay_com, order_order_number, order_no_;
    private TextView order_pay_time, order_pay_money;
    private Button order_submit, order_pay, order_comment;
    /**
     * Order number of the shown entry, set by updateUI.
     */
    private String orderNo;
    /**
     * WeChat API handle created in initView and used by invokeWxPay to send the payment request.
     */
    private IWXAPI api;
    /**
     * Index into data of the order to show; -1 when the intent has no pos, in which case updateUI
     * matches no entry and the views stay empty.
     */
    private int pos;
    private int status;
    /**
     * Order list from the intent; only the entry at pos is read.
     */
    private ArrayList<OrderProductBean.DataBean> data;
    private int type;
    private String id;
    /**
     * Product id of the order, passed to the comment screen as pid.
     */
    private int pId;
    private String real_price1;
    /**
     * Read from the order's per_order JSON in updateUI; prepay_id and nonce_str feed invokeWxPay.
     */
    private String prepay_id, nonce_str, sign;
    /**
     * Holds the hotel start time that is shown as the check-in time.
     */
    private String created_at;
    private String title;

    @Override
    public int initLayoutId() {

        //购买类型:2酒店，其他为商品
        type = getIntent().getIntExtra("type", -1);
        // type is stored here and read by initView and updateUI, so the views they look up must
        // match the layout picked here: 2 gives the hotel layout, and any other value, including
        // the -1 default, gives the goods layout.
        return type == 2 ? R.layout.act_order_hotel_detail_complete : R.layout.act_order_goods_detail_pay;
    }

    @Override
    public void initView() {


        setBackTitle(R.string.order_detail);
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        status = getIntent().getIntExtra("status", -1);
        data = getIntent().getParcelableArrayListExtra("data");
        pos = getIntent().getIntExtra("pos", -1);
        if (type == 2) {
            hotel_title = getView(R.id.hotel_title);
            hotel_date = getView(R.id.hotel_date);//入住日期
            hotel_type = getView(R.id.hotel_type);//房间类型
            hotel_address = getView(R.id.hotel_address);//地址
            hotel_count = getView(R.id.hotel_count);//数量
            hotel_name = getView(R.id.hotel_name);//入住人
            hotel_phone = getView(R.id.hotel_phone);//手机号
            layout = getView(R.id.order_layout);

            hotel_check_in_time = getView(R.id.hotel_check_in_time);//入住时间
            total_price = getView(R.id.total_price);//总数
            real_price = getView(R.id.real_price);//应付
            order_no_ = getView(R.id.order_no);//订单编号
            order_create_time = getView(R.id.order_create_time);//创建时间
            order_pay_time = getView(R.id.order_pay_time);//付款时间
            order_pay_money = getView(R.id.order_pay_money);//付款金额

            order_submit = getViewAndClick(R.id.order_submit);
            LinearLayout confirm = getView(R.id.confirm);
            order_pay = getViewAndClick(R.id.order_pay);
            getViewAndClick(R.id.order_refund);
            order_comment = getViewAndClick(R.id.order_comment);
            LinearLayout t_rice = getView(R.id.t_price);
            LinearLayout r_rice = getView(R.id.r_price);
            LinearLayout pay_t = getView(R.id.pay_time);
            // Status 1 hides the price and pay-time rows, the confirm bar and the comment button;
            // status 2 hides only the comment button; any other value leaves all of them shown.
            switch (status) {
                case 1:
                    t_rice.setVisibility(View.GONE);
                    r_rice.setVisibility(View.GONE);
                    pay_t.setVisibility(View.GONE);

                    confirm.setVisibility(View.GONE);
                    order_comment.setVisibility(View.GONE);
                    break;
                case 2:
                    order_comment.setVisibility(View.GONE);
                    break;
            }
        } else {
            order_consignee = getView(R.id.order_consignee);//姓名
            order_phone = getView(R.id.order_phone);//手机号
            order_address = getView(R.id.order_address);//地址

            pop_buy_img = getView(R.id.pop_buy_img);//商品
            pop_buy_title = getView(R.id.pop_buy_title);
            pop_buy_price = getView(R.id.pop_buy_price);
            pop_buy_money = getView(R.id.pop_buy_money);
            remark = getView(R.id.remark);//备注
            pop_buy_count = getView(R.id.pop_buy_count);

            order_no = getView(R.id.order_no);//订单编号
            order_create_time = getView(R.id.order_create_time);//创建时间
            order_pay_money = getView(R.id.order_pay_money);//付款金额
            total_price = getView(R.id.total_price);//总数
            real_price = getView(R.id.real_price);//应付
            order_pay_time = getView(R.id.order_pay_time);

            layout = getView(R.id.order_layout);
            pay_com = getView(R.id.pay_com);//物流公司布局
            pay_order_number = getView(R.id.pay_order_number);//物流单号布局
            order_pay_com = getView(R.id.order_pay_com);//物流公司
            order_order_number = getView(R.id.order_order_number);//物流单号
            order_submit = getViewAndClick(R.id.order_submit);
            LinearLayout confirm = getView(R.id.confirm);
            order_pay = getViewAndClick(R.id.order_pay);
            getViewAndClick(R.id.order_refund);
            order_comment = getViewAndClick(R.id.order_comment);

            LinearLayout t_price = getView(R.id.t_price);
            LinearLayout r_price = getView(R.id.r_price);
            LinearLayout pay_time = getView(R.id.pay_time);
            // Same rules as the hotel branch, except that status 1 also hides the two logistics
            // rows, which only the goods layout has.
            switch (status) {
                case 1:
                    t_price.setVisibility(View.GONE);
                    r_price.setVisibility(View.GONE);
                    pay_time.setVisibility(View.GONE);

                    confirm.setVisibility(View.GONE);
                    order_comment.setVisibility(View.GONE);
                    pay_com.setVisibility(View.GONE);
                    pay_order_number.setVisibility(View.GONE);
                    break;
                case 2:
                    order_comment.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Fills the views at once, since requestData fetches nothing and all content comes from
        // the intent.
        updateUI();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
        try {
            // Walks the list but acts only on index pos; with no match, the ids and prepay fields
            // stay null.
            for (int i = 0; i < data.size(); i++) {
                if (i == pos) {
                    OrderProductBean.DataBean dataBean = data.get(i);
                    OrderProductBean.DataBean.ProductBean aProduct = dataBean.getProduct();
                    List<OrderProductBean.DataBean.ApplyUserInfoBean> list = dataBean.getApply_user_info();
                    id = dataBean.getId() + "";
                    Debug.e("-----订单id---->" + id);
                    pId = aProduct.getId();
                    title = dataBean.getTitle();
                    int comments_count = dataBean.getComments_count();
                    Debug.e("-------comments_count---0未评论---->" + comments_count);
                    // Any existing comment hides the comment and confirm-receipt buttons and the
                    // whole order_layout block; a count of 0 means not yet commented.
                    if (comments_count > 0) {
                        order_comment.setVisibility(View.GONE);
                        order_pay.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                    }
                    int copies = dataBean.getCopies();
                    if (type == 2) {//酒店
                        hotel_title.setText(title);
                        String start_at = dataBean.getStart_at();
                        String end_at = dataBean.getEnd_at();
                        // Keeps only the part before the first space of each time, so a value that
                        // includes a time of day shows just its date.
                        hotel_date.setText(start_at.split(" ")[0] + "至" + end_at.split(" ")[0]);
                        hotel_type.setText(dataBean.getStandard_name());
                        hotel_address.setText(String.format(getString(R.string.hotel_addr), aProduct.getAddress()));
                        hotel_count.setText(copies + "" + dataBean.getUnit_name());
                        // Name and phone come from the first applicant entry only.
                        hotel_name.setText(list.get(0).getName());
                        hotel_phone.setText(list.get(0).getPhone());
                        created_at = start_at;
                        hotel_check_in_time.setText(created_at);//入住日期
                        orderNo = dataBean.getOrder_no();
                        order_no_.setText(orderNo);
                        order_create_time.setText(dataBean.getCreated_at());
                        real_price1 = dataBean.getReal_price();
                        order_pay_money.setText("￥" + real_price1);
                        real_price.setText("￥" + real_price1);
                        // Number of nights between start and end, used in the total below.
                        int gapCount = HotelDatePick.getGapCount(HotelDatePick.getStringToDate(context, start_at), HotelDatePick.getStringToDate(context, end_at));
                        String price = dataBean.getPrice();
                        double dp = Double.parseDouble(price);
                        Debug.e("--------dp--->" + dp+"--copies-->"+copies+"---gap-->"+gapCount);
                        // The total is recomputed as unit price × copies × nights instead of read
                        // from the order. For example 200.0 × 2 × 3 shows "￥1200.0"; the product
                        // keeps the price's decimal places exactly.
                        total_price.setText("￥" + BigDecimal.valueOf(dp).multiply(BigDecimal.valueOf(copies)).multiply(BigDecimal.valueOf(gapCount)).toPlainString());
                        order_pay_time.setText(dataBean.getUpdated_at());
                    } else {
                        order_consignee.setText(list.get(0).getName());//收货人
                        order_phone.setText(list.get(0).getPhone());
                        order_address.setText(list.get(0).getAddress());
                        // The product image path is appended to the host prefix; a failed load
                        // shows the fallback drawable.
                        Glide.with(context).load("http://api.example" + aProduct.getImg()).error(R.drawable.icon_img_load_style1).into(pop_buy_img);
                        pop_buy_title.setText(title);
                        // The unit price is left blank here and shown in pop_buy_money instead.
                        pop_buy_price.setText("");
                        pop_buy_money.setText("￥" + dataBean.getPrice());
                        pop_buy_count.setText("x" + copies);
                        String s = dataBean.getRemark();
                        if (TextUtils.isEmpty(s)) {
                            remark.setText("备注：无");
                        } else {
                            remark.setText("备注：" + s);
                        }
                        real_price1 = dataBean.getReal_price();
                        // Unlike the hotel branch, the goods total is read from the order as
                        // stored.
                        total_price.setText("￥" + dataBean.getTotal_price());
                        real_price.setText("￥" + real_price1);

                        orderNo = dataBean.getOrder_no();
                        order_no.setText(orderNo);//订单号
                        order_create_time.setText(dataBean.getCreated_at()); //创建时间
                        order_pay_time.setText(dataBean.getUpdated_at());  //付款时间
                        order_pay_money.setText("￥" + real_price1);//付款金额

                        // 0 means not shipped yet, and both logistics fields show that text;
                        // otherwise each field separately falls back to a "no logistics info" text
                        // when its value is empty.
                        int expreess_status = dataBean.getExpress_status();//0未发货
                        if (expreess_status == 0) {
                            order_pay_com.setText("暂未发货");
                            order_order_number.setText("暂未发货");
                        } else {
                            String comp = dataBean.getExpress_name();
                            String order = dataBean.getExpress_order();
                            if (TextUtils.isEmpty(comp)) {
                                order_pay_com.setText("暂无物流信息");
                            } else {
                                order_pay_com.setText(comp);
                            }
                            if (TextUtils.isEmpty(order)) {
                                order_order_number.setText("暂无物流信息");
                            } else {
                                order_order_number.setText(order);
                            }
                        }
                    }
                    // Parsed for both order types after all views are filled. If per_order is not
                    // valid JSON, the JSONException is caught and only the prepay fields stay
                    // unset. Missing keys give empty strings through optString.
                    String per_order = dataBean.getPer_order();
                    JSONObject ob = new JSONObject(per_order);
                    prepay_id = ob.optString("prepay_id");
                    nonce_str = ob.optString("nonce_str");
                    sign = ob.optString("sign");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The order_pay button confirms receipt.
            case R.id.order_pay://确认收货
                confirm();
                break;
            case R.id.order_comment://评论
                Intent intent1 = new Intent();
                // The comment screen reads pid as the product id and id as the order id; this
                // screen finishes so it is not left behind the comment screen.
                intent1.putExtra("pid", pId + "");
                intent1.putExtra("id", id + "");
                intent1.putExtra("title", title);
                startAct(intent1, Act_MyOrderComment.class);
                finish();
                break;
            case R.id.order_refund://申请退款
                refund();
                break;
            case R.id.order_submit://再次支付
                invokeWxPay();
                break;
        }
    }

    private void refund() {//申请退款
        ApiHttp apiHttp = new ApiHttp(context);
        // order_type "1" is sent with every refund request from this screen. On success the screen
        // returns result code 200 and closes; on failure it only shows a toast.
        apiHttp.put("order_id", id + "");
        apiHttp.put("order_type", "1");
        apiHttp.postToString("https://api.example/api/refundApply", 0, new ApiCallback() {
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

    private void confirm() {//确认收货
        ApiHttp apiHttp = new ApiHttp(context);
        // Same sequence as refund: post, toast, result code 200, finish; failure shows a toast and
        // keeps the screen open.
        apiHttp.put("id", id);
        apiHttp.put("type", "1");
        apiHttp.postToString("https://api.example/api/user/sure-finish", this, new ApiCallback() {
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

    private void invokeWxPay() {//再次支付
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = prepay_id;
        req.nonceStr = nonce_str;
        // WeChat expects the timestamp in seconds, so the current milliseconds are divided by
        // 1000.
        req.timeStamp = (TimeUtils.getCurTimeMills() / 1000) + "";
        req.packageValue = "Sign=WXPay";
        // The signature is built by WXUtil from the prepay id and nonce read in updateUI.
        req.sign = WXUtil.genPayReq(prepay_id, nonce_str);
        // sendReq only hands the request to WeChat; the outcome is not returned here, and
        // onPayEvent deals with results that arrive as String events.
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(String payInfo) {
        QuitAndClearDialog dialog = null;
        // "0", "-1" and "-2" match the WeChat SDK codes for success, failure and user cancel. Only
        // the success dialog gets this screen as its listener. Any other String, such as the
        // comment screen's "comment", shows no dialog.
        switch (payInfo) {
            case "0":
                dialog = new QuitAndClearDialog(context, "支付成功");
                dialog.setListener(this);
                break;
            case "-1":
                dialog = new QuitAndClearDialog(context, "支付失败");
                break;
            case "-2":
                dialog = new QuitAndClearDialog(context, "支付取消");
                break;
        }
        if (dialog != null) dialog.show();
    }

    @Override
    public void onConfirmListener(int flag) {
        Intent intent = new Intent();
        intent.putExtra("index", "my");
        startActClear(intent, MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
