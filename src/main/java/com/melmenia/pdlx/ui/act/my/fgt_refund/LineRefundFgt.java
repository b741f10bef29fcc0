/*
 * Shows the user's line refund orders as a paged list with pull-to-refresh and load-more. initData
 * and the recycler's refresh and load-more callbacks set the page counter and call requestData.
 * The GET request reports back through onSuccess or onError on this fragment. onSuccess turns each
 * record into a RefundBean with a nested LineBean and appends it to mData, then creates the
 * adapter on the first response or notifies it afterwards. Item taps open LineDetailAct with the
 * whole list, and a delete request is sent only for entries whose status is "1".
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
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.RefundAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.RefundBean;
import com.melmenia.pdlx.bean.RegistrationBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineRefundFgt extends BaseFgt implements
        ApiCallback, XRecyclerView.LoadingListener, RefundAdapter.OnRefundItemClick {
    private XRecyclerView myRecycler;
    private TextView textView;
    private RefundAdapter adapter;
    /**
     * One-based page number sent with each request. onRefresh sets it to 1 and onLoadMore adds
     * one. onError takes one back when it is above 1, so a failed load-more retries the same page
     * next time.
     */
    private int page = 1;

    /**
     * Rows from every page loaded so far, and only onRefresh clears it. The positions given to
     * onItemClick and onDeleteClick are used directly as indexes into this list.
     */
    private ArrayList<RefundBean> mData = new ArrayList<>();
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

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        myRecycler.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        // On each ACTION_DOWN in the list, closes the swipe menu that SwipeMenuLayout has cached.
        // Returning false leaves the event unconsumed, so scrolling and row clicks still reach the
        // recycler.
        myRecycler.setOnTouchListener((v,event)->{
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                SwipeMenuLayout viewCache= SwipeMenuLayout.getViewCache();
                if(viewCache!=null)viewCache.smoothClose();
            }
            return false;
        });
    }

    @Override
    public void initData() {
        // The loading view shown here is replaced by showCView in both onSuccess and onError.
        showLoading();
        requestData();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Runs after a 1000 ms delay on a Handler for the calling thread's looper. Page and list
        // are reset before requestData, so the first page replaces the old rows instead of adding
        // to them.
        new Handler().postDelayed(()->{
            page=1;
            mData.clear();
            adapter.notifyDataSetChanged();
            requestData();
        },1000);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent. For example, page 2 becomes 3, and if
        // that request fails onError sets it back to 2.
        new Handler().postDelayed(()->{
            page++;
            requestData();
        },1000);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp=new ApiHttp(context);
        // Page and order_type "2" go into the request's URL parameters, and the response comes
        // back to this fragment's onSuccess or onError.
        apiHttp.putUrl("page",page);
        apiHttp.putUrl("order_type","2");
        apiHttp.getToString("https://shop.example/api/refunds?","0",this);
    }

    @Override
    public void onSuccess(Object resultData) {
        // Both recycler indicators are stopped before parsing, whatever the response holds, so
        // later refresh and load-more gestures can start again.
        showCView();
        myRecycler.loadMoreComplete();
        myRecycler.refreshComplete();
        try {
            JSONObject object=new JSONObject(resultData.toString());
            JSONArray data=object.optJSONArray("data");
            // A response without a "data" array is handled as an empty page.
            if(data==null)data=new JSONArray();
            // The placeholder shows only when the first page is empty. An empty later page hides
            // it and adds nothing, so the rows already loaded stay.
            if(data.length()==0&&page==1){
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj=data.optJSONObject(i);
                    String status=obj.optString("refund_status");
                    int id=obj.optInt("id");

                    JSONObject order=obj.optJSONObject("order");
                    String img=order.optString("img");
                    String title=order.optString("title");
                    String count=order.optString("copies");
                    String totalPrice=order.optString("total_price");
                    String realPrice=order.optString("real_price");
                    String orderNo=order.optString("order_no");
                    String createdDate=order.optString("created_at");
                    String applyDate=order.optString("updated_at");

                    // Prices come from order.date.terminally when "date" is present, and are empty
                    // strings when it is not. With is_discount 1, discount_price "80" and price
                    // "100", parentPrice becomes "80". With any other is_discount value it would
                    // be "100".
                    JSONObject date=order.optJSONObject("date");
                    String parentPrice="";
                    String childPrice="";
                    if(date!=null){
                        JSONObject terminal=date.optJSONObject("terminally");
                        int discount=terminal.optInt("is_discount");
                        if(discount==1){
                            parentPrice=terminal.optString("discount_price");
                        }else{
                            parentPrice=terminal.optString("price");
                        }
                        childPrice=terminal.optString("child_price");
                    }

                    JSONObject line=order.optJSONObject("line");
                    String startDate=line.optString("start_at");
                    String endDate=line.optString("end_at");

                    // apply_user_info is optional, and a missing array leaves an empty list. Each
                    // RegistrationBean gets its index as a string id and is_child as a string, so
                    // a missing is_child becomes "0".
                    JSONArray info=order.optJSONArray("apply_user_info");
                    ArrayList<RegistrationBean>list=new ArrayList<>();

                    for (int j = 0; info!=null&&j <info.length() ; j++) {
                        JSONObject o=info.optJSONObject(j);
                        RegistrationBean bean=new RegistrationBean(""+j,
                                o.optString("name"),
                                o.optString("phone"),
                                o.optString("id_card"),
                                o.optString("remark"),
                                ""+o.optInt("is_child"));
                        list.add(bean);
                    }

                    RefundBean.LineBean lineBean=new RefundBean.LineBean(startDate,
                            endDate,
                            parentPrice,
                            childPrice,
                            totalPrice,
                            realPrice,
                            orderNo,
                            createdDate,
                            applyDate,
                            list);
                    // Line refunds fill the LineBean argument, and the last two constructor
                    // arguments are passed as null.
                    mData.add(new RefundBean(id, img, title, count, status,lineBean, null,null));
                }
            }
        } catch (JSONException e) {
            // Rows parsed before a JSONException stay in mData, and the code below still creates
            // or notifies the adapter with them.
            e.printStackTrace();
        }
        // The adapter is built from mData on the first response that gets this far, and its item
        // and delete callbacks are routed back to this fragment.
        if(adapter==null){
            adapter=new RefundAdapter(mData);
            myRecycler.setAdapter(adapter);
            adapter.setListener(this);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        myRecycler.loadMoreComplete();
        myRecycler.refreshComplete();
        Debug.e("--------onError------"+errors);
        if(page>1)page--;
        // When a failed request leaves no rows at all, the empty-data placeholder is shown.
        if(mData.isEmpty())textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent=new Intent();
        intent.putExtra("pos",pos);
        // The whole list goes to LineDetailAct together with the tapped position.
        // putParcelableArrayListExtra requires RefundBean to be Parcelable.
        intent.putParcelableArrayListExtra("data",mData);
        startAct(intent,LineDetailAct.class);
    }

    @Override
    public void onDeleteClick(int pos) {
        // Only status "1" sends the delete request, and other statuses show a toast. A successful
        // delete calls onRefresh, which reloads from page 1 after its 1000 ms delay. A failed
        // delete shows the error text.
        if(mData.get(pos).getStatus().equals("1")){
            ApiHttp apiHttp=new ApiHttp(context);
            apiHttp.put("id",""+mData.get(pos).getId());
            apiHttp.postToString("https://shop.example/api/refundDel","1",new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    onRefresh();
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context,errors);
                }
            });
        }else {
            MyToast.show(context,"订单暂时不能删除");
        }
    }
}
