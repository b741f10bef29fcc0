/*
 * Shows the order number, date and amount passed from the previous screen. When the checkbox is
 * ticked, it sends a pay request through the WeChat SDK using the prepay_id and nonce_str from the
 * Intent. The pay result arrives later as a String event on EventBus, delivered on the main
 * thread. The screen registers for events in initView and unregisters in onDestroy. Confirming the
 * success dialog clears back to MainActivity on a tab chosen by tag.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.QuitAndClearDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.WXUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalTypeDetailOrderConfirmAct extends BaseAct implements QuitAndClearDialog.OnConfirmListener  {
    // 页面label===============

    private TextView date, number, money;
    private CheckBox checkBox;

    /**
     * Chooses the MainActivity tab after a successful payment and defaults to 0 when absent.
     * LocalTypeDetailOrderAct passes 1.
     */
    private int tag;
    private String type;
    //微信支付
    private IWXAPI api;
    private String prepay_id;
    private String nonce_str;
    private String sign;
    private SortedMap<Object, Object> parameters;

    @Override
    public int initLayoutId() {

        return R.layout.act_order_confirm;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.order_confirm_order);
        date = getView(R.id.order_confirm_date);
        number = getView(R.id.order_confirm_number);
        money = getView(R.id.order_confirm_money);
        checkBox = getView(R.id.order_confirm_cb);
        getViewAndClick(R.id.order_confirm_go);

        //微信支付
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        String order_no = intent.getStringExtra("order_no");
        String real_price = intent.getStringExtra("payMoney");
        tag = intent.getIntExtra("tag",0);
        prepay_id = getIntent().getStringExtra("prepay_id");
        nonce_str = getIntent().getStringExtra("nonce_str");
        sign = getIntent().getStringExtra("sign");


        number.setText("" + order_no);
        date.setText(intent.getStringExtra("created_at"));
        money.setText("￥"+real_price);

        Debug.e("-----prepay_id-->"+prepay_id+"\n--nonce_str-->"+nonce_str +"\n--timestamp------>"+TimeUtils.getCurTimeMills() / 1000L);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.order_confirm_go:
                if (checkBox.isChecked()) {
                    //会启动到的是微信
                    invokeWxPay();
                } else {
                    MyToast.show(context, "请选择支付方式");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the pay request from the Intent's prepay_id and nonce_str. The timestamp is in
     * seconds: current milliseconds divided by 1000. The sign is computed by WXUtil.genPayReq from
     * prepay_id and nonce_str.
     */
    private void invokeWxPay() {
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = prepay_id;
        req.nonceStr = nonce_str;
        req.timeStamp = TimeUtils.getCurTimeMills() / 1000 + "";
        req.packageValue = "Sign=WXPay";
        req.sign = WXUtil.genPayReq(prepay_id, nonce_str);

        api.sendReq(req);
    }

    /**
     * 支付结果回调
     * @param code
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(String code) {
        QuitAndClearDialog dialog = null;
        switch (code) {
            case "0":
                dialog = new QuitAndClearDialog(context,"支付成功");
                dialog.setListener(this);
                break;
            case "-1":
                dialog = new QuitAndClearDialog(context,"支付失败");
                break;
            case "-2":
                dialog = new QuitAndClearDialog(context,"支付取消");
                break;
        }
        if(dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onConfirmListener(int flag) {
        Intent intent = new Intent();
        switch (tag){
            case 0:
                intent.putExtra("index", "line");
                startActClear(intent, MainActivity.class);
                break;
            case 1:
            case 2:
                intent.putExtra("index", "find");
                startActClear(intent, MainActivity.class);
                break;
            case 3:
                intent.putExtra("index", "book");
                startActClear(intent, MainActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so no pay events reach this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
