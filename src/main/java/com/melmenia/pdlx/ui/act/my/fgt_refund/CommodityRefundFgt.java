/*
 * Lists refund requests for order_type 1 in a pull-to-refresh list with paging, and opens details
 * or deletes rows from the adapter's callbacks. The fragment is its own loading listener and
 * ApiCallback. Refresh and load-more each wait one second, adjust page, then call requestData, and
 * the response arrives in onSuccess or onError. onSuccess turns each refund into a RefundBean
 * holding a hotel bean for order type 2 or a goods bean otherwise, and appends it to mData. mData
 * feeds the adapter and is handed whole, with the tapped index, to CommodityDetailAct.
 */
package com.melmenia.pdlx.ui.act.my.fgt_refund;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RefundAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.RefundBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityRefundFgt extends BaseFgt implements XRecyclerView.LoadingListener, ApiCallback, RefundAdapter.OnRefundItemClick {

    private XRecyclerView myRecycler;
    private RefundAdapter adapter;
    /**
     * 1-based page; onError steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; kept as an ArrayList because it is sent as a parcelable list
     * extra.
     */
    private ArrayList<RefundBean> mData = new ArrayList<>();
    private TextView textView;

    @Override
    public void updateUI() {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_refund;
    }

    @Override
    public void initView() {
        hideHeader();
        myRecycler = (XRecyclerView) getView(R.id.recycle_view);
        textView = (TextView) getView(R.id.nothing_data);
        GridLayoutManager manager = new GridLayoutManager(context, 1);

        myRecycler.setLoadingMoreProgressStyle(17);

        myRecycler.setLayoutManager(manager);
        myRecycler.setLoadingListener(this);
        // dip_10 converted to pixels for the gap between rows.
        int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        myRecycler.addItemDecoration(new SpaceItemDecoration(spaceInPixels));

        // A touch-down anywhere in the list closes the SwipeMenuLayout returned by getViewCache,
        // if any; returning false leaves the touch for the list to scroll and click.
        myRecycler.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                if (viewCache != null) {
                    viewCache.smoothClose();
                }
            }
            return false;
        });
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {

        // Rows are cleared and the adapter notified before the request, so old rows disappear at
        // once rather than when the response arrives.
        new Handler().postDelayed(() -> {
            page = 1;
            mData.clear();
            adapter.notifyDataSetChanged();
            requestData();
        }, 1000);
    }

    @Override
    public void onLoadMore() {

        new Handler().postDelayed(() -> {
            // page is advanced before the request; onError steps it back so the same page is asked
            // for on the next load-more.
            page++;
            requestData();
        }, 1000);
    }

    @Override
    public void requestData() {

        ApiHttp apiHttp = new ApiHttp(context);
        // Page and order_type are passed as URL parameters through putUrl rather than written into
        // the address.
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("order_type", "1");
        apiHttp.getToString("https://travelapp.example/api/refunds?", "0", this);
    }


    @Override
    public void onSuccess(Object resultData) {
        showCView();
        // Both the footer and the header are closed, whichever action started the request.
        myRecycler.loadMoreComplete();
        myRecycler.refreshComplete();
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray data = object.optJSONArray("data");
            // A missing or empty array adds nothing; when no earlier rows exist either, the empty
            // view below appears.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    String status = obj.optString("refund_status");
                    int id = obj.optInt("id");
                    JSONObject order = obj.optJSONObject("order");
                    // Refunds without an order object are skipped.
                    if (order!=null) {
                        String img = order.optString("img");
                        String title = order.optString("title");
                        String count = order.optString("copies");
                        String totalPrice = order.optString("total_price");
                        String realPrice = order.optString("real_price");
                        String startDate = order.optString("start_at");
                        String endDate = order.optString("end_at");
                        int type = order.optInt("type");
                        String roomType = order.optString("standard_name");
                        // Check-in date is read from the same start_at field as startDate.
                        String checkInDate = order.optString("start_at");
                        String orderNo = order.optString("order_no");
                        String createDate = order.optString("created_at");
                        String applyDate = order.optString("updated_at");
                        String unitName = order.optString("unit_name");
                        String remark = order.optString("remark");

                        JSONArray infoArray = order.optJSONArray("apply_user_info");
                        // Contact, phone and address come from the first applicant entry; if the
                        // array or that entry is missing, an empty JSONObject is used so the three
                        // optString calls return empty strings.
                        JSONObject info = infoArray != null ? infoArray.optJSONObject(0) : null;
                        if (info == null) {
                            info = new JSONObject();
                        }
                        String contact = info.optString("name");
                        String phone = info.optString("phone");
                        String address = info.optString("address");

                        JSONObject product = order.optJSONObject("product");

                        // Type 2 builds a hotel row and reads the address from product, so a hotel
                        // order needs a product object; every other type builds a goods row with
                        // express company and number.
                        if (type == 2){
                            RefundBean.HotelBean hotelBean = new RefundBean.HotelBean(type,startDate,endDate,roomType,unitName,product.optString("address"),count,contact,phone, checkInDate, totalPrice, realPrice, orderNo, createDate,applyDate);
                            mData.add(new RefundBean(id,img,title,count,status,null,null,hotelBean));
                        }else {
                            String company = order.optString("express_name");
                            String no = order.optString("express_order");
                            RefundBean.GoodsBean goodsBean = new RefundBean.GoodsBean(type,contact,address, phone, title, order.optString("price"), count, totalPrice, realPrice, orderNo,createDate,applyDate,company,no,remark);
                            mData.add(new RefundBean(id,img,title,count,status,null,goodsBean,null));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A parsing error keeps the rows added so far, and the empty-view and adapter steps
            // still run.
            e.printStackTrace();
        }
        // The empty view is shown when there are no rows and hidden otherwise.
        if (MyUtil.isEmpty(mData)){
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        // The first success creates the adapter and registers this fragment for item and delete
        // clicks; later ones only notify.
        if (adapter == null) {
            adapter = new RefundAdapter(mData);
            myRecycler.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        myRecycler.loadMoreComplete();
        myRecycler.refreshComplete();
        Debug.e("--------onError------" + errors);
        // A failed first page leaves page at 1.
        if (page > 1) page--;
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent();
        // CommodityDetailAct reads these "pos" and "data" extras to choose its layout and fields.
        intent.putExtra("pos",pos);
        intent.putParcelableArrayListExtra("data",mData);
        startAct(intent, CommodityDetailAct.class);
    }

    @Override
    public void onDeleteClick(int pos) {
        // Only status "1" is sent for deletion; any other status gets a toast. getStatus must be
        // non-null here.
        if (mData.get(pos).getStatus().equals("1")){
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("id",""+mData.get(pos).getId());
            // On success the list reloads through onRefresh, which waits a second, clears the rows
            // and requests page 1; on failure the error text is shown.
            apiHttp.postToString("https://travelapp.example/api/refundDel","1",new ApiCallback() {

                @Override
                public void onSuccess(Object resultData) {
                    onRefresh();
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context, errors);
                }
            });
        }else {
            MyToast.show(context,"订单暂时不能删除");
        }

    }
}
