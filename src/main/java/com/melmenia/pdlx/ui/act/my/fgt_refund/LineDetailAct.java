/*
 * Shows one refund row's line bean: the registrant list, adult and child prices with counts, dates
 * and order fields. initView finds the views and initData reads the list and index from the intent
 * extras before calling requestData. requestData fills those views, so initView must run first.
 * After filling, a message sent with a delay scrolls the ScrollView back to the top.
 */
package com.melmenia.pdlx.ui.act.my.fgt_refund;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RegistrastrationListAdapter;
import com.melmenia.pdlx.bean.RefundBean;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LineDetailAct extends BaseAct {

    private ScrollView scrollView;
	/**
	 * Every message is handled by scrolling to the top; requestData sends one 100 ms after the
	 * views are filled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			scrollView.scrollTo(0, 0);
			return true;
		}
	});
    private ImageView od_img;
    private TextView od_title;
    private TextView od_date;
    private TextView od_money;
    private TextView child_money;
    private TextView od_total_price;
    private TextView od_real_price;
    private TextView od_order_no;
    private TextView od_create_time;
    private TextView od_pay_time;
    private MyListView listView;

    private ArrayList<RefundBean> data;
    private int pos;

    public int initLayoutId() {
        return R.layout.act_refund_line;
    }

    public void updateUI() {

    }

    public void initView() {
        setBackTitle(R.string.order_detail);

        od_img = (ImageView) getView(R.id.od_img);
        od_title = (TextView) getView(R.id.od_title);
        od_date = (TextView) getView(R.id.od_date);
        od_money = (TextView) getView(R.id.od_money);
        child_money = (TextView) getView(R.id.child_money);
        od_total_price = (TextView) getView(R.id.od_total_price);
        od_real_price = (TextView) getView(R.id.od_real_price);
        od_order_no = (TextView) getView(R.id.od_order_no);
        od_create_time = (TextView) getView(R.id.od_create_time);
        od_pay_time = (TextView) getView(R.id.od_pay_time);
        listView = (MyListView) getView(R.id.od_list);
        scrollView = (ScrollView) getView(R.id.scroll_view);
    }

    public void initData() {
        // Reads the "data" and "pos" extras; pos is 0 when absent.
        data = getIntent().getParcelableArrayListExtra("data");
        pos = getIntent().getIntExtra("pos", 0);
        requestData();
    }

    public void onViewClick(View v) {

    }

    public void requestData() {

        // The body acts only when i equals pos, so it fills the views once and does nothing when
        // pos lies outside the list.
        for (int i = 0; i < data.size(); i++) {
            if (i == pos) {
                RefundBean refundBean = data.get(pos);
                RefundBean.LineBean lineBean = refundBean.getLineBean();
                List<RegistrationBean> bean = lineBean.getBean();
                listView.setAdapter(new RegistrastrationListAdapter(context, bean));

                int num_per = 0;
                int num_child = 0;
                for (int j = 0; j < bean.size(); j++) {
                    // is_child is compared as text, so an int or string "0" counts as an adult and
                    // any other value as a child; values 0, 0, 1 give 2 adults and 1 child.
                    if ((bean.get(j).getIs_child() + "").equals("0")) {
                        num_per ++;
                    }else {
                        num_child ++;
                    }
                }

                Glide.with(context)
                        .load("http://travelapp.example" + refundBean.getImg())
                        .placeholder(R.drawable.icon_img_load_style1)
                        .error(R.drawable.icon_img_load_style1)
                        .into(od_img);
                od_title.setText(refundBean.getTitle());
                // Only the date part before the first space of each timestamp is shown, joined by
                // 至.
                od_date.setText(lineBean.getStartDate().split(" ")[0] + "至" + lineBean.getEndDate().split(" ")[0]);
                od_money.setText("成人：￥" + lineBean.getParentPrice()+" X "+num_per);
                // With no children the child price line is hidden, leaving only the adult line.
                if (num_child == 0){
                    child_money.setVisibility(View.GONE);
                }else {
                    child_money.setText("儿童：￥" + lineBean.getChildPrice()+" X "+num_child);
                }
                od_total_price.setText("￥ " + lineBean.getTotalPrice());
                od_real_price.setText("￥ " + lineBean.getRealPrice());
                od_order_no.setText(lineBean.getOrderNo());
                od_create_time.setText(lineBean.getCreateDate());
                od_pay_time.setText(lineBean.getApplyDate());
				handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

}
