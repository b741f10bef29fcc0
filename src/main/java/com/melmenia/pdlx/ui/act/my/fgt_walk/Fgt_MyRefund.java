/*
 * Lists refund orders from the refund-orders endpoint in a paged list, and handles deleting an
 * entry or asking again for its refund. requestData fetches the current page, appends WalkMyBean
 * rows to mData and gives them to WalkMyAdapter_Return. Adapter callbacks pass a position one
 * above the mData index, so each handler subtracts one. A repeated refund is done in two steps:
 * onReturnMoney saves the index in pos and shows SecondRefundDialog, and its confirmation runs
 * onConfirmListener. The fragment is registered on EventBus from initView until onDestroy, and
 * reloads when the string event "pos2" is posted.
 */
package com.melmenia.pdlx.ui.act.my.fgt_walk;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.WalkMyAdapter_Return;
import com.melmenia.pdlx.bean.WalkMyBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.dialog.SecondRefundDialog;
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
 * 同行退款订单
 */

public class Fgt_MyRefund extends BaseFgt implements
        WalkMyAdapter_Return.OnitenClick, XRecyclerView.LoadingListener,
        WalkMyAdapter_Return.OnDeleteClick, SecondRefundDialog.OnConfirmListener, WalkMyAdapter_Return.OnReturnMoney {

    private XRecyclerView recyclerView;
    private WalkMyAdapter_Return adapter;
    /**
     * Rows from every page loaded so far. onRefresh and shouldRefresh clear it before reloading
     * page 1.
     */
    private ArrayList<WalkMyBean> mData = new ArrayList<>();
    private int page = 1;
    private TextView textView;
    /**
     * mData index, already reduced by one, saved by onReturnMoney. onConfirmListener reads it
     * because the dialog only passes back a flag.
     */
    private int pos;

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
        // Must be paired with the unregister in onDestroy. Until this call, shouldRefresh receives
        // no posted events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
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
        ApiHttp apiHttp = new ApiHttp(context);
        // The page number goes into the query string, and the result is handled by this anonymous
        // callback.
        apiHttp.getToString("https://shop.example/api/user/mate-refund-orders?page=" + page, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-----成功-11-----" + resultData);
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    // getJSONArray throws when "data" is missing. The catch below only logs it, so
                    // the list and the placeholder stay as they were.
                    JSONArray data = object.getJSONArray("data");
                    // An empty later page changes nothing. Only an empty first page shows the
                    // placeholder.
                    if (data != null && data.length() != 0) {
                        textView.setVisibility(View.GONE);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject ob = data.getJSONObject(i);
                            int id = ob.optInt("id");
                            String pay_status = ob.optString("pay_status");
                            ob.optString("refund_id");
                            JSONObject order = ob.getJSONObject("order");

                            String order_id = order.optString("id");
                            JSONObject mate = order.getJSONObject("mate");
                            String title = mate.optString("title");
                            String desc = mate.optString("desc");
                            String start_at = mate.optString("created_at");
                            String price = mate.optString("price");
                            String img = mate.optString("img");

                            JSONObject user = mate.getJSONObject("user");
                            String img_head = user.optString("img");
                            // Each row keeps the refund record's id as a string and the nested
                            // order's id, together with the display fields from order.mate and the
                            // avatar from mate.user.
                            mData.add(new WalkMyBean(pay_status, "" + id, img, img_head, title, desc, start_at, price, 0, order_id));
                        }
                        // The first non-empty response creates the adapter and routes its delete,
                        // refund and item callbacks to this fragment. Later responses give mData
                        // to addDatas and notify.
                        if (adapter == null) {
                            adapter = new WalkMyAdapter_Return();
                            adapter.addDatas(mData);
                            adapter.setDeleteClick(Fgt_MyRefund.this);
                            adapter.setOnReturn(Fgt_MyRefund.this);
                            adapter.setOnItemClick(Fgt_MyRefund.this);
                            recyclerView.setAdapter(adapter);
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
                // Takes back the page that onLoadMore raised, so a failed load-more is retried on
                // the same page.
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onDeleteClick(int pos) {
        // The adapter position is one above the list index, so position 1 maps to mData[0]. Only
        // entries whose flag is "1" can be deleted, and others show a toast.
        if (mData.get(pos - 1).getFlag().equals("1")) {
            Delete(pos - 1);
        } else {
            MyToast.show(context, "订单正在处理中");
        }
    }

    /**
     * The request is authorized with the cached post_token. When the server returns status 1 the
     * row is removed locally with no reload, using the entry captured when the delete started.
     */
    private void Delete(int pos) {
        final WalkMyBean bean = mData.get(pos);
        OkGo.<String>delete("https://shop.example/api/user/mate-refund-order")
                .headers("token", ACache.get(context).getAsString("post_token"))
                .params("refund_id", bean.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Debug.e("-------onSuccess-------" + response.body());
                        try {
                            JSONObject object = new JSONObject(response.body());
                            int status = object.optInt("status");
                            // Only a JSON body with status 1 removes the row. A body that is not
                            // JSON is only logged, and the row stays.
                            if (status == 1) {
                                mData.remove(bean);
                                adapter.notifyDataSetChanged();
                            } else {
                                MyToast.show(context, "删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears the rows before page 1 is requested. refreshComplete is called as soon as the
        // request is sent, not when its response arrives.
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
        // Raises the page and requests it after 1000 ms. The load-more indicator is stopped right
        // away, and new rows appear when the response is handled.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            recyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void onItemClick(int pos) {
    }

    /**
     * The flag is not used, and the refund_id comes from the entry saved in pos. A response whose
     * data.is_success is "1" shows a success toast, and any other value shows data.msg. The list
     * is not reloaded either way, and errors are dropped silently.
     */
    @Override
    public void onConfirmListener(int flag) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("refund_id", mData.get(pos).getId());
        apiHttp.postToString("https://shop.example/api/mate/refund", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("=====onSuccess======" + resultData);
                try {
                    JSONObject ob = new JSONObject(String.valueOf(resultData));
                    JSONObject object = ob.getJSONObject("data");
                    String s = object.optString("is_success");
                    if (s.equals("1")) {
                        MyToast.show(context, "退款成功");
                    } else {
                        String msg = object.optString("msg");
                        MyToast.show(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
    }

    @Override
    public void onReturnMoney(int pos) {
        // Shifts the adapter position to an mData index and stores it for onConfirmListener, which
        // runs only if the user confirms the dialog.
        this.pos = pos - 1;
        SecondRefundDialog dialog = new SecondRefundDialog(context, "由于不可预料的原因，导致退款失败，是否继续退款？");
        dialog.show();
        dialog.setListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouldRefresh(String pos) {
        // Only the event string "pos2" triggers a reload. It is ignored while there is no adapter,
        // that is, before the first non-empty page has arrived.
        if (pos.equals("pos2")) {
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
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
