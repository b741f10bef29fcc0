/*
 * Handles the order-review screen for a product: it reads the image, fee, count, name and ids from
 * the launching Intent and shows the total as fee times count. It then makes three asynchronous
 * requests: delivery addresses, the rule text and coupons. Shared state ties the steps together:
 * datas plus addressPos hold the chosen address, data plus position hold the chosen coupon, and
 * priceAll is the pre-coupon total that coupon picks subtract from. Submitting posts the order.
 * The response opens either LocalTypeDetailOrderConfirmAct with payment fields or Act_UserPay.
 * Address changes go through Act_Address with request code 100 and come back with result code 2.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.AddressBean;
import com.melmenia.pdlx.bean.PopUseVoucherBean;
import com.melmenia.pdlx.bean.Rule;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.UseVoucherPopwin;
import com.melmenia.pdlx.ui.act.my.Act_Address;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalTypeDetailOrderAct extends BaseAct implements UseVoucherPopwin.OnVoucherPickListener, ApiCallback {

    // 页面label===============
    private TextView consignee;
    private TextView address, tv_address, title, price, hotel_rules, specifications, count,
            voucherName, voucherPrice, payMoney;
    //备注
    private EditText remark;
    //添加地址
    private RelativeLayout addAddress, pickAddress;
    // 变量==============
    private List<PopUseVoucherBean> data = new ArrayList<>();
    private UseVoucherPopwin popwin;
    /**
     * Index into data of the chosen coupon. While it is -1, the order is sent with is_use_coupon 0
     * and no coupon_id.
     */
    private int position = -1; // 默认-1 代表未选择
    private ImageView orderImg;
    private TextView phone;
    /**
     * Addresses from the server. The entry at addressPos, the one shown, is sent with the order.
     */
    private ArrayList<AddressBean.DataBean> datas = new ArrayList<>();
    /**
     * Index into datas of the address shown and sent. It is set only after a successful address
     * load.
     */
    private int addressPos;
    private AddressBean addressBean;
    private String product_id;
    private String cate_id;
    private String num;
    private String tv_name;
    private String tv_maddress;
    /**
     * Pre-coupon total, fee times num. Coupon picks and "no coupon" both recompute the pay text
     * from this value, so discounts never stack.
     */
    private Double priceAll;

    @Override
    public int initLayoutId() {
        return R.layout.act_detail_order;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.submit_order);

        pickAddress = getViewAndClick(R.id.order_pick_address);
        addAddress = getViewAndClick(R.id.order_add_address);

        getViewAndClick(R.id.order_voucher_pick);
        //getViewAndClick()等于findViewByID+Onclick
        getViewAndClick(R.id.order_submit);

        //不加find是因为已经实现了
        consignee = getView(R.id.order_consignee);
        tv_address = getViewAndClick(R.id.order_address);
        address = getView(R.id.order_title);
        title = getView(R.id.order_title);
        price = getView(R.id.order_price);
        phone = getView(R.id.order_phone);
        hotel_rules = getView(R.id.hotel_rules);
        specifications = getView(R.id.order_specifications);
        count = getView(R.id.order_count);
        voucherName = getView(R.id.order_voucher_name);
        voucherPrice = getView(R.id.order_voucher_price);
        //备注
        remark = getView(R.id.order_remark);

        payMoney = getView(R.id.order_pay_money);
        orderImg = getView(R.id.order_img);

    }

    @Override
    public void initData() {
        //获取地址
        getAddress(0);

        String img = getIntent().getStringExtra("img");
        cate_id = getIntent().getStringExtra("cate_id");
        product_id = getIntent().getStringExtra("product_id");
        String fee = getIntent().getStringExtra("fee");
        num = getIntent().getStringExtra("num");
        String name = getIntent().getStringExtra("name");

        Glide.with(context).load("http://panda.example" + img)
                .error(R.drawable.icon_img_load_style1)
                .into(orderImg);
        address.setText(name);
        //原价
        priceAll = Double.parseDouble(String.valueOf(Double.parseDouble(fee) * Integer.parseInt(num))) ;
        price.setText("￥" + fee);
        //份数
        count.setText("x" + num);
        //现价
        payMoney.setText("￥" + priceAll);

        // Must run after priceAll is set, because getVoucher sends priceAll as the fee query
        // value.
        getVoucher();//获取用户的优惠卷列表
        getRule();

    }

    /**
     * Loads the rule text into hotel_rules by parsing the reply into Rule and reading
     * data.goods.content. A failed request leaves the view unchanged.
     */
    private void getRule() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://panda.example/api/getRule?", "0", new ApiCallback() {
            @Override
            public void onSuccess(final Object resultData) {

                Rule rule = new Gson().fromJson(resultData.toString(), Rule.class);

                hotel_rules.setText(rule.getData().getGoods().getContent());
            }

            @Override
            public void onError(String errors) {

            }
        });
    }


    /**
     * Builds the order form from the Intent extras, the remark, the coupon choice and the chosen
     * address. The server's product_id field carries the cate_id extra, while relation_id carries
     * the product_id extra.
     */
    @Override
    public void requestData() {

        ApiHttp apiHttp = new ApiHttp(context);

        apiHttp.put("product_id", cate_id);

        apiHttp.put("copies", num + "");
        apiHttp.put("pay_type", "1");
        String trim = remark.getText().toString().trim();
        // A blank or whitespace-only remark is sent as a fixed text, so the remark field is never
        // empty.
        if (TextUtils.isEmpty(trim)) {
            apiHttp.put("remark", "无");
        } else {
            apiHttp.put("remark", trim);
        }
        // Any index other than -1 adds coupon_id from the bean at that index in data.
        if (position == -1){
            apiHttp.put("is_use_coupon", "0");
            Debug.e("--nono-");
        }else if (position != -1) {
            apiHttp.put("is_use_coupon", "1");
            apiHttp.put("coupon_id", "" + data.get(position).getId());
            Debug.e("-yes--" + data.get(position).getId());
        }
        apiHttp.put("relation_id", product_id);


        // Posting happens only when at least one address has loaded. Otherwise the user just gets
        // a toast and nothing is sent.
        if (MyUtil.isNoEmpty(datas)) {
            // 格式：姓名^电话^^地址
            String val = datas.get(addressPos).getName() + "^" + datas.get(addressPos).getPhone() + "^" + "^" + datas.get(addressPos).getAddress();
            apiHttp.put("user", val);

            Debug.e("------product_id-->" + cate_id + ",copies:" + num + ",pay_type:1," +
                    "remark" + remark.getText().toString().trim() +
                    "," +
                    "is_use_coupon:0," +
                    "relation_id:" + product_id + ",user:" + val);
            apiHttp.postToString("https://panda.example/api/reserve/product", "0", new ApiCallback() {
                        @Override
                        public void onSuccess(final Object resultData) {
                            Debug.e("------onSuccess-----"+resultData);

                            // finish() marks the screen to close, but the rest of this callback
                            // still runs and starts the next screen.
                            finish();
                            try {
                                JSONObject data = new JSONObject(String.valueOf(resultData)).getJSONObject("data");

                                Intent intent = new Intent();
                                intent.putExtra("tag",1);

                                //已结算，按照状态值跳转即可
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

                                    // Keeps only the text before the first space of created_at.
                                    intent.putExtra("created_at",created_at.split(" ")[0]);
                                    intent.putExtra("order_no", order_no);
                                    // Sends the amount on screen after the coupon, not priceAll.
                                    // "￥150.0" split on "￥" gives ["", "150.0"], and index 1 is
                                    // "150.0".
                                    intent.putExtra("payMoney",payMoney.getText().toString().trim().split("￥")[1]); //￥150.0
                                    intent.putExtra("prepay_id", prepay_id);
                                    intent.putExtra("nonce_str", nonce_str);
                                    intent.putExtra("sign", sign);

                                    startAct(intent,  LocalTypeDetailOrderConfirmAct.class);
                                }
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.putExtra("tag",1);
                                startAct(intent, Act_UserPay.class);
                            }
                        }

                        @Override
                        public void onError(String errors) {
                            Debug.e("-----onError------"+errors);
                            MyToast.show(context,errors);
                        }
                    }
            );
        } else {
            MyToast.show(context, "请添加地址");
        }

    }

    @Override
    public void updateUI() {

    }

    /**
     * Fetches the user's delivery addresses using the cached token and appends each one to datas.
     * pos must be below the returned count, or datas.get(pos) throws. The list is not cleared
     * here: onActivityResult clears it first, and the first call starts with it empty.
     */
    private void getAddress(int pos) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://panda.example/api/user/delivery?token=" + ACache.get(context).getAsString("token"), "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                showCView();
                Debug.e("-----onSuccess-----" + resultData);
                addressBean = new Gson().fromJson(String.valueOf(resultData), AddressBean.class);
                // A null or empty list hides the pick row and shows the add row. addressPos and
                // datas stay as they were, so submit shows the add-address toast.
                if (addressBean.getData() != null && addressBean.getData().size() != 0) {
                    for (int i = 0; i < addressBean.getData().size(); i++) {
                        datas.add(addressBean.getData().get(i));
                    }
                    pickAddress.setVisibility(View.VISIBLE);
                    addAddress.setVisibility(View.GONE);
                    addressPos = pos;

                    consignee.setText(getString(R.string.order_consignee) + "：" + datas.get(pos).getName());
                    tv_address.setText(getString(R.string.my_stAdd) + "：" + datas.get(pos).getAddress());
                    phone.setText(getString(R.string.my_manage_put_contacts_style) + "：" + datas.get(pos).getPhone());
                    Debug.e("----datas.size()--" + datas.size());
                } else {
                    pickAddress.setVisibility(View.GONE);
                    addAddress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----onError-----" + errors);
            }
        });

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.order_add_address://添加地址
                // Disables the add row for one second so repeated taps cannot open Act_Address
                // twice.
                v.setEnabled(false);
                //防止在跳出的时候多次点击造成多次出现
                v.postDelayed(()->    v.setEnabled(true),1000);
                Intent intent = new Intent(context, Act_Address.class);
                intent.putExtra("address", "1");
                startActivityForResult(intent, 100);

                break;

            case R.id.order_pick_address://选择地址
                Intent intent2 = new Intent(context, Act_Address.class);
                intent2.putExtra("address", "1");
                startActivityForResult(intent2, 100);
                break;

            case R.id.order_submit:
                requestData();//提交订单
                break;

            case R.id.order_voucher_pick:
                // With no coupons loaded, tapping shows a toast instead of the popup.
                if (MyUtil.isEmpty(data)) {
                    MyToast.show(context, getString(R.string.toa));

                    return;
                } else {
                    // A new popup is built on each tap over the shared data list, and this
                    // activity is set as its listener. A pick then comes back through
                    // onVoucherPickConfirm or onNoUserClickListener.
                    popwin = new UseVoucherPopwin(context, data);
                    popwin.showPopWin(this);
                    popwin.setListener(this);//显示可使用的优惠券次方法在 POPWindows中
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIn) {
        super.onActivityResult(requestCode, resultCode, dataIn);
        // Act_Address returns result code 2 with the chosen index as the "pos" string. datas is
        // emptied so the reload's indexes match the server's order. If pos is blank, the list
        // stays empty and submit then shows the add-address toast.
        if (requestCode == 100 && resultCode == 2) {
            datas.clear();
            String pos = dataIn.getStringExtra("pos"); //position
            Debug.e("---------" + pos);
            if (!TextUtils.isEmpty(pos)) {
                getAddress(Integer.parseInt(pos));
            }
        }
    }

    /**
     * 选择优惠卷确定后设置金额其他动作
     *
     * @param num
     */
    @Override
    public void onVoucherPickConfirm(int num) {

        // Example: priceAll 150.0 with coupon fee "20" shows ￥130.0. A fee of "200" would go
        // negative, so the screen shows ￥0.0. A non-numeric fee throws at parseDouble after
        // position and voucherPrice have already changed.
        position = num;
        String fee = data.get(position).getFee();
        voucherPrice.setText(getString(R.string.totprice) + fee);

        double dFee = Double.parseDouble(fee);
        Double mony = priceAll - dFee;
        if (mony < 0) {
            payMoney.setText("￥0.0");
        } else {
            payMoney.setText("￥" + ViewUtil.formatDouble(mony));
        }
        Debug.e("----" + data.get(position).getTitle());
        voucherName.setText(data.get(position).getTitle());

    }

    /**
     * 不选择优惠卷点击事件
     */
    @Override
    public void onNoUserClickListener() {
        // Resets the coupon choice, so requestData sends is_use_coupon 0, and restores the pay
        // text to priceAll.
        voucherName.setText(getString(R.string.Nocouponsselected));
        voucherPrice.setText("");
        position = -1;
        payMoney.setText("￥" + priceAll);

    }

    /**
     * Requests coupons usable for this total, with use_type 2. The reply goes to this activity's
     * own onSuccess and onError below, not to an inner callback.
     */
    private void getVoucher(){
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("fee", priceAll);
        apiHttp.putUrl("use_type", 2);
        apiHttp.getToString("https://panda.example/api/line/coupon-list?","0",this);
    }

    //优惠卷列表回调
    @Override
    public void onSuccess(Object resultData) {
        Debug.e("-----onSuccess-------"+resultData);
        try {
            JSONObject object = new JSONObject(String.valueOf(resultData));
            JSONArray array = object.getJSONArray("data");
            Debug.e("-----array--->"+array.length());
            for(int i = 0;i < array.length() ;i++){
                JSONObject ob = array.getJSONObject(i);
                int id = ob.optInt("id");
                String title = ob.getJSONObject("coupon").optString("title");
                String type = ob.optString("type");
                String total_fee = ob.optString("total_fee");
                String fee = ob.optString("fee");
                int is_limit_time = ob.optInt("is_limit_time");
                String start_at = ob.optString("start_at");
                String end_at = ob.optString("end_at");
                if(i == array.length()-1){
                    data.add(new PopUseVoucherBean(id, title, type, total_fee, fee, is_limit_time, start_at, end_at, false, true));
                }else{
                    data.add(new PopUseVoucherBean(id, title, type, total_fee, fee, is_limit_time, start_at, end_at, false, false));
                }
            }
            MyUtil.isEmpty(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String errors) {
        Debug.e("-----onError-------"+errors);
    }

}
