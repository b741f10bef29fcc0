/*
 * Fragment that lists product orders for one payment status, page by page. initView reads the
 * "status" and "states" arguments and registers on EventBus; initData sends the first request.
 * getDataLine appends each page to mRecycleData, creates the adapter on the first non-empty reply
 * and only notifies it after that. Pull-to-refresh clears the list, returns to page 1 and raises
 * loadGen, while load-more raises page. Delete and confirm-receipt taps from the adapter post the
 * row's id, states as "type" and the cached "post_token", and a "comment" event or result code 200
 * from the detail screen refreshes the list.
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
import com.melmenia.pdlx.adapter.OrderProductAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.OrderProductBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.my.Act_MyOrderGoodsDetail;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单 商品订单
 */
public class Order_Commodity extends BaseFgt implements XRecyclerView.LoadingListener, OrderProductAdapter.OnItem {
    private XRecyclerView myRecycler;
    private OrderProductAdapter adapter;
    /**
     * page is the 1-based number of the latest request; states is sent as "type" and handed to the
     * adapter.
     */
    private int page = 1, states;
    private ArrayList<OrderProductBean.DataBean> mRecycleData = new ArrayList<>();
    private TextView textView;
    /**
     * Used as the pay_status query value. It must parse as an int, because the adapter and the
     * detail screen receive Integer.parseInt(status).
     */
    private String status;
    /**
     * Raised on each refresh so that replies to requests made before it are ignored.
     */
    private int loadGen;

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
        // Both arguments must be present, and "states" must be a numeric string or parseInt throws
        // here.
        states = Integer.parseInt(getArguments().getString("states"));
        status = getArguments().getString("status");
        // The check avoids a second registration if the view is set up again; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        myRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger-down anywhere on the list closes any open swipe menu. Returning false
                // lets the list still scroll and handle taps.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
        showLoading();
        getDataLine();
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        myRecycler.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    // 网络请求
    void getDataLine() {
        ApiHttp apiHttp = new ApiHttp(context);
        Debug.e("----------pay_status---->" + status);
        // Example: a page-3 load-more is sent with gen 0, then a refresh raises loadGen to 1. The
        // page-3 reply arrives with gen 0 and is dropped instead of being appended to the new
        // page-1 list.
        final int gen = loadGen;
        apiHttp.getToString("https://app.example/api/user/product-orders?pay_status=" + status + "&page=" + page, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Runs before the generation check, so the loading view clears even when the reply
                // is dropped.
                showCView();
                if (gen != loadGen) {
                    return;
                }
                OrderProductBean bean = new Gson().fromJson(resultData.toString(), OrderProductBean.class);
                // The empty text is shown here when page 1 comes back empty; an empty later page
                // adds nothing and just notifies the adapter.
                if (bean.getData().size() == 0 && page == 1) {
                    myRecycler.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    mRecycleData.addAll(bean.getData());
                    myRecycler.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    // The adapter wraps mRecycleData itself, so later pages need only a notify.
                    if (adapter == null) {
                        adapter = new OrderProductAdapter(mRecycleData, context);
                        adapter.setOnitem(Order_Commodity.this);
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
                    // Example: load-more raises page to 3 and that request fails, so page drops
                    // back to 2 and the next load-more asks for page 3 again.
                    page--;
                    MyToast.show(context, context.getString(R.string.net_error));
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
        // the rows vanish until page 1 arrives. refreshComplete ends the pull indicator as soon as
        // the request is sent.
        new Handler().postDelayed(() -> {
            mRecycleData.clear();
            page = 1;
            loadGen++;
            getDataLine();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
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
        Intent intent = new Intent(context, Act_MyOrderGoodsDetail.class);
        intent.putExtra("status", Integer.parseInt(status));
        // The detail screen receives the whole list plus this index, not just one row.
        intent.putExtra("type", mRecycleData.get(position).getType());
        intent.putExtra("pos", position);
        intent.putParcelableArrayListExtra("data", mRecycleData);
        // onActivityResult does not check request code 10; any result code 200 refreshes.
        startActivityForResult(intent, 10);
    }

    // 评论刷新订单列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(String product) {
        // Other string events posted on the bus are ignored.
        if (product.equals("comment")) {
            myRecycler.refresh();
        }
    }

    //商品详情刷新   200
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

    // 删除请求
    private void postDeleteData(final int i) {
        final OrderProductBean.DataBean item = mRecycleData.get(i);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + mRecycleData.get(i).getId());
        apiHttp.put("type", "" + states);
        // Posts read the "post_token" cache key; the list request puts no token in its URL.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://app.example/api/user/delete-order", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("----onSuccess--------", resultData);
                MyToast.show(context, context.getString(R.string.toa1));
                // Removes the row captured at request time once the server replies, if it is
                // still in the list.
                mRecycleData.remove(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("----onError--------", errors);
                MyToast.show(context, context.getString(R.string.net_error));
            }
        });
    }

    // 确认收货请求
    private void postSureData(int pos) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + mRecycleData.get(pos).getId());
        apiHttp.put("type", "" + states);
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        // Success only shows a toast, and the row stays as it is until the next refresh.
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

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
