/*
 * Lists orders the current user started, paged from the mate endpoint and filtered by the cached
 * userId. requestData reads the nested data.data array and appends a WalkMyBean per row. Each bean
 * carries its source JSON through setWalk, and onItemClick copies that into the intent with
 * putWalk before opening WalkOrderDetails. Refresh, load-more and the EventBus string "pos0" reset
 * or advance the page counter the same way as in the other list fragments. The EventBus
 * registration runs from initView to onDestroy.
 */
package com.melmenia.pdlx.ui.act.my.fgt_walk;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.WalkStratMyAdapter;
import com.melmenia.pdlx.bean.WalkMyBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.walk.WalkOrderDetails;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发起的订单同行
 */
public class Fgt_MyStarted extends BaseFgt implements
        WalkStratMyAdapter.OnDeleteClick, XRecyclerView.LoadingListener, WalkStratMyAdapter.OnitenClick {
    private XRecyclerView recyclerView;
    private WalkStratMyAdapter adapter;
    private ArrayList<WalkMyBean> mData = new ArrayList<>();
    private int page = 1;
    private TextView textView;
    /**
     * Sent as order_id by Delete.
     */
    private String id;
    /**
     * refund_count and mate_id are overwritten for each row, so after a page is parsed they hold
     * the last row's values.
     */
    private String refund_count;
    private int mate_id;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_my_walk;
    }

    @Override
    public void initView() {
        hideHeader();
        recyclerView = (XRecyclerView) getView(R.id.recycle_view);
        textView = (TextView) getView(R.id.nothing_data);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setLoadingListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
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
    public void requestData() {
        Debug.e("---------" + ACache.get(context).getAsString("post_token"));
        final ApiHttp apiHttp = new ApiHttp(context);
        // The query uses the cached userId and the current page, and the response is handled by
        // this anonymous callback.
        apiHttp.getToString("https://shop.example/api/mate?user_id=" + ACache.get(context).getAsString("userId") + "&page=" + page, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                showCView();
                Debug.e("-----成功------" + resultData);
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    // The list is nested under data.data. If either level is missing, the
                    // exception is caught below and nothing is added.
                    JSONObject ob = object.getJSONObject("data");
                    JSONArray data = ob.getJSONArray("data");
                    if (data != null && data.length() != 0) {
                        textView.setVisibility(View.GONE);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject array = data.getJSONObject(i);
                            refund_count = array.optString("refund_count");
                            mate_id = array.optInt("id");

                            String title = array.optString("title");//订单名称
                            String desc = array.optString("desc");//订单简介
                            String start_at = array.optString("created_at");
                            String price = array.optString("price");//订单现价
                            String img = array.optString("img");//上传的图片
                            JSONObject user = array.getJSONObject("user");
                            String id = user.optString("id");
                            String img_head = user.optString("img");//头像
                            // The first argument is user.id and the second is the row's own id as
                            // a string. setWalk returns the bean, which lets it be passed straight
                            // to add.
                            mData.add(new WalkMyBean(id, "" + mate_id, img, img_head, title, desc, start_at, price, 0, "").setWalk(array));
                        }
                        // The first non-empty page creates the adapter and connects its delete and
                        // item callbacks. Later pages notify the existing adapter.
                        if (adapter == null) {
                            adapter = new WalkStratMyAdapter();
                            adapter.addDatas(mData);
                            adapter.setDeleteClick(Fgt_MyStarted.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClick(Fgt_MyStarted.this);
                        } else {
                            adapter.addDatas(mData);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (page == 1)
                            textView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----失败------" + errors);
                showCView();
                // Takes back a failed load-more's page increment, and hides the loading view shown
                // by initData.
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onDeleteClick(int pos) {
    }

    /**
     * DELETE request authorized with the cached post_token header and sending the id field as
     * order_id. The response is not read.
     */
    private void Delete() {
        OkGo.<String>delete("https://shop.example/api/user/mate-order")
                .headers("token", ACache.get(context).getAsString("post_token"))
                .params("order_id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears the rows and reloads page 1 after 1000 ms. refreshComplete is called without
        // waiting for the response.
        new Handler().postDelayed(() -> {
            mData.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requestData();
            recyclerView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page after 1000 ms and stops the load-more indicator at once. The rows
        // are added when onSuccess runs.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            recyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent=new Intent();
        // The position is one above the mData index. Integer.parseInt throws NumberFormatException
        // if the bean's id is not a decimal integer.
        intent.putExtra("id",Integer.parseInt(mData.get(pos-1).getId()));
        mData.get(pos - 1).putWalk(intent);
        startAct(intent,WalkOrderDetails.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouldRefresh(String pos) {
        // Only the event string "pos0" reloads this list, and it does nothing before the first
        // non-empty page has created the adapter.
        if (pos.equals("pos0")) {
            if (adapter == null) return;
            mData.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requestData();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
