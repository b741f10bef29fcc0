/*
 * Shows the detail of one refund row for either a goods order or a hotel order, chosen from a list
 * passed in the intent. initLayoutId reads the list and index from the intent extras and picks the
 * layout from the kind of bean the row holds. It therefore has to run before initView and
 * initData, which read the same fields. initView fills goods rows and initData fills hotel rows;
 * each checks its own bean and leaves the other kind alone.
 */
package com.melmenia.pdlx.ui.act.my.fgt_refund;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.RefundBean;
import com.melmenia.pdlx.common.BaseAct;

import java.util.ArrayList;

public class CommodityDetailAct extends BaseAct{

    /**
     * Whole list from the "data" extra; only the entry at pos is displayed.
     */
    private ArrayList<RefundBean> data;
    /**
     * Index into data from the "pos" extra, 0 when absent.
     */
    private int pos;

    @Override
    public int initLayoutId() {
        data = getIntent().getParcelableArrayListExtra("data");
        pos = getIntent().getIntExtra("pos", 0);
        // A goods bean takes precedence when both are set; a row with neither yields layout id 0.
        return data.get(pos).getGoodsBean()!=null?R.layout.act_detail_refund_goods:data.get(pos).getHotelBean()!=null?R.layout.act_detail_refund_hotel:0;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initView() {
        setBackTitle(R.string.order_detail);
        if (data.get(pos).getGoodsBean()!=null){
            TextView order_consignee = (TextView) getView(R.id.order_consignee);
            TextView order_phone = (TextView) getView(R.id.order_phone);
            TextView order_address = (TextView) getView(R.id.order_address);

            TextView pop_buy_title = (TextView) getView(R.id.pop_buy_title);
            TextView pop_buy_money = (TextView) getView(R.id.pop_buy_money);
            TextView pop_buy_count = (TextView) getView(R.id.pop_buy_count);

            TextView total_price = (TextView) getView(R.id.total_price);
            TextView real_price = (TextView) getView(R.id.real_price);
            TextView order_no = (TextView) getView(R.id.order_no);
            TextView order_create_time = (TextView) getView(R.id.order_create_time);
            TextView order_pay_time = (TextView) getView(R.id.order_pay_time);
            TextView order_pay_com = (TextView) getView(R.id.order_pay_com);
            TextView order_order_number = (TextView) getView(R.id.order_order_number);
            TextView remark = (TextView) getView(R.id.remark);

            ImageView img = (ImageView) getView(R.id.pop_buy_img);

            RefundBean.GoodsBean bean = data.get(pos).getGoodsBean();
            order_consignee.setText(bean.getName());
            order_phone.setText(bean.getPhone());
            order_address.setText(bean.getAddress());

            Glide.with(context).load("http://travelapp.example"+data.get(pos).getImg()).into(img);
            pop_buy_title.setText(bean.getTitle());
            // Price strings are shown as stored after a currency sign, with no number formatting.
            pop_buy_money.setText("￥ "+bean.getPrice());
            pop_buy_count.setText("x"+bean.getCount());

            total_price.setText("￥ "+bean.getTotalPrice());
            real_price.setText("￥ "+bean.getRealPrice());
            order_no.setText(bean.getOrderNo());
            order_create_time.setText(bean.getCreateDate());
            order_pay_time.setText(bean.getApplyDate());

            // Company, tracking number and remark count both an empty value and the literal text
            // "null" as absent, showing the not-shipped or no-remark text instead.
            String company = bean.getCompany();
            // equals is called before the empty check, so the getter must return a non-null string
            // here and for no and beanRemark below.
            if (company.equals("null") || TextUtils.isEmpty(company)){
                order_pay_com.setText("暂未发货");
            }else {
                order_pay_com.setText(company);
            }
            String no = bean.getNo();
            if (no.equals("null") || TextUtils.isEmpty(no)){
                order_order_number.setText("暂未发货");
            }else {
                order_order_number.setText(no);
            }
            String beanRemark = bean.getRemark();
            if (beanRemark.equals("null") || TextUtils.isEmpty(beanRemark)){
                remark.setText("备注：无");
            }else {
                remark.setText("备注："+beanRemark);
            }

        }
    }

    @Override
    public void initData() {
        // The hotel views are looked up only when the row carries a hotel bean, which is also the
        // case in which initLayoutId picked the hotel layout.
        if (data.get(pos).getHotelBean()!=null){
            TextView hotel_title = (TextView) getView(R.id.hotel_title);
            TextView hotel_date = (TextView) getView(R.id.hotel_date);
            TextView hotel_type = (TextView) getView(R.id.hotel_type);
            TextView hotel_address = (TextView) getView(R.id.hotel_address);
            TextView hotel_count = (TextView) getView(R.id.hotel_count);
            TextView hotel_name = (TextView) getView(R.id.hotel_name);
            TextView hotel_phone = (TextView) getView(R.id.hotel_phone);
            TextView hotel_check_in_time = (TextView) getView(R.id.hotel_check_in_time);

            TextView real_price = (TextView) getView(R.id.real_price);
            TextView total_price = (TextView) getView(R.id.total_price);
            TextView order_no = (TextView) getView(R.id.order_no);
            TextView order_create_time = (TextView) getView(R.id.order_create_time);
            TextView order_pay_time = (TextView) getView(R.id.order_pay_time);

            RefundBean.HotelBean bean = data.get(pos).getHotelBean();

            // The title comes from the refund row itself, not from the hotel bean.
            hotel_title.setText(data.get(pos).getTitle());
            // Only the part before the first space of each timestamp is kept, joined by 至, e.g.
            // start "A x" and end "B y" give "A至B".
            hotel_date.setText(bean.getStartDate().split(" ")[0]+"至"+bean.getEndDate().split(" ")[0]);
            hotel_type.setText(bean.getRoomType());
            // hotel_addr is a format string into which the address is inserted.
            hotel_address.setText(String.format(getString(R.string.hotel_addr),bean.getAddress()));
            // Count and unit are joined with no separator, e.g. "2" followed directly by the unit
            // name.
            hotel_count.setText(bean.getCount()+bean.getUnit());
            hotel_name.setText(bean.getContact());
            hotel_phone.setText(bean.getPhone());
            hotel_check_in_time.setText(bean.getCheckInDate());

            total_price.setText("￥ "+bean.getTotalPrice());
            real_price.setText("￥ "+bean.getRealPrice());
            order_no.setText(bean.getOrderNo());
            String createDate = bean.getCreateDate();
            order_create_time.setText(createDate);
            order_pay_time.setText(bean.getApplyDate());
        }
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
