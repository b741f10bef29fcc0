/*
 * Fragment that lists line orders for one payment status, page by page. initView reads the
 * "status" and "states" arguments, and initData sends page 1. getDataLine appends each page to
 * mRecycleData and creates the adapter on the first non-empty reply, using loadGen to drop replies
 * sent before the latest refresh. Pull-to-refresh clears the list and restarts at page 1 after a
 * one-second delay, while load-more raises page. Delete and confirm taps post the row's id, states
 * as "type" and the cached "post_token", and a result code 200 from the detail screen triggers a
 * refresh.
 */
package com.melmenia.pdlx.ui.act.my.fgt_Order;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.PendingPaymentAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.OrderLineBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.Act_MyOrderLinesDetail;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 我的订单-线路类
 */

public class Order_Line extends BaseFgt implements XRecyclerView.LoadingListener, PendingPaymentAdapter.OnItem {
    private XRecyclerView myRecycler;
    private PendingPaymentAdapter adapter;
    /**
     * page is the 1-based number of the latest request; states is sent as "type" and handed to the
     * adapter with status.
     */
    private int page = 1, states;
    private ArrayList<OrderLineBean.DataBean> mRecycleData = new ArrayList<>();
    /**
     * Used as the pay_status query value. It must be numeric, since the adapter and the detail
     * screen receive Integer.parseInt(status).
     */
    private String status;
    /**
     * Raised on each refresh so that replies to requests made before it are ignored.
     */
    private int loadGen;
    private TextView textView;
    private String json;

    @Override
    public int initLayoutId() {
        return R.layout.act_order_line;
    }

    @Override
    public void initView() {
        hideHeader();
        myRecycler = (XRecyclerView) getView(R.id.lin_Recycler);
        textView = (TextView) getView(R.id.nothing_data);
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        myRecycler.setLoadingMoreProgressStyle(17);
        myRecycler.setLayoutManager(manager);
        myRecycler.setLoadingListener(this);
        status = getArguments().getString("status");
        // "states" must be present and numeric, or parseInt throws during view setup.
        states = Integer.parseInt(getArguments().getString("states"));
    }

    @Override
    public void initData() {
        showLoading();
        getDataLine();
        // 列表分割线
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        myRecycler.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // A finger-down on the list closes any open swipe menu. Returning false keeps normal
        // scrolling and taps.
        myRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
    }

    // 网络请求
    void getDataLine() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Example: if a refresh raises loadGen from 0 to 1 while this request is out, its reply
        // still carries gen 0 and is discarded.
        final int gen = loadGen;
        apiHttp.getToString("https://app.example/api/user/line-orders?pay_status=" + status + "&page=" + page, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Clears the loading view before the generation check, so it clears for discarded
                // replies too.
                showCView();
                if (gen != loadGen) {
                    return;
                }
                OrderLineBean bean = new Gson().fromJson(resultData.toString(), OrderLineBean.class);
                // The empty text is shown here when page 1 comes back empty; an empty later page
                // adds nothing.
                if (bean.getData().size() == 0 && page == 1) {
                    myRecycler.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    mRecycleData.addAll(bean.getData());
                    if (adapter == null) {
                        // The adapter wraps mRecycleData, so rows appended later appear after
                        // notifyDataSetChanged.
                        adapter = new PendingPaymentAdapter(mRecycleData, context);
                        adapter.setOnitem(Order_Line.this);
                        adapter.setStatus(Integer.parseInt(status), states);
                        myRecycler.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
                Debug.e("--------onError------" + errors);
                if (gen != loadGen) {
                    return;
                }
                // An error on a later page keeps the loaded rows and steps back to that page.
                if (page > 1) {
                    // Example: load-more raises page to 2 and that request fails, so page returns
                    // to 1 and the next load-more retries page 2.
                    page--;
                    MyToast.show(context, getString(R.string.net_error));
                    return;
                }
                // An error on the first page hides the list and shows the network-error text.
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.net_error);
                myRecycler.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(final int flag, Object obj) {

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // After a 1000 ms delay the list is cleared and the adapter notified before the reply, so
        // the rows vanish until page 1 arrives. refreshComplete ends the pull indicator right
        // after the request is sent.
        new Handler().postDelayed(() -> {
            mRecycleData.clear();
            page = 1;
            loadGen++;
            getDataLine();
            adapter.notifyDataSetChanged();
            myRecycler.refreshComplete();
        }, 1000);
    }

    // 加载跟多
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            // page is raised before getDataLine so the request carries the new number.
            page++;
            getDataLine();
            myRecycler.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    // 点击事件
    @Override
    public void backItem(int position) {
        Intent intent = new Intent(context, Act_MyOrderLinesDetail.class);
        intent.putExtra("status", Integer.parseInt(status));
        intent.putExtra("pos", position);
        // The detail screen receives the whole list plus the tapped index.
        intent.putParcelableArrayListExtra("data", mRecycleData);
        // onActivityResult does not check request code 100; any result code 200 refreshes.
        startActivityForResult(intent, 100);
    }

    //订单详情刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            myRecycler.refresh();
        }
    }

    // 删除
    @Override
    public void onDeleteClick(int position) {
        postDeleteData(position);
    }

    // 确认收货
    @Override
    public void onSure(int pos) {
        postSureData(pos);
    }

    // 删除订单请求
    private void postDeleteData(final int i) {
        ApiHttp apiHttp = new ApiHttp(context);
        final OrderLineBean.DataBean item = mRecycleData.get(i);
        apiHttp.put("id", "" + mRecycleData.get(i).getId());
        apiHttp.put("type", "" + states);
        // Posts read the "post_token" cache key, not the "token" key.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://app.example/api/user/delete-order", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("----onSuccess--------", resultData);
                MyToast.show(context, getString(R.string.toa1));
                // Removes the tapped row after the server replies, wherever it now sits in the
                // list.
                mRecycleData.remove(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("----onError--------", errors);
                MyToast.show(context, getString(R.string.net_error));
            }
        });
    }

    /**
     * 确认收货
     */
    private void postSureData(final int pos) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + mRecycleData.get(pos).getId());
        apiHttp.put("type", "" + states);
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        // Success only shows a toast, and the row stays unchanged until the next refresh.
        apiHttp.postToString("https://app.example/api/user/sure-finish", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("----onSuccess--------", resultData);
                MyToast.show(context, context.getString(R.string.toa1));
            }

            @Override
            public void onError(String errors) {
                Debug.e("----onError--------", errors);
            }
        });
    }
}
