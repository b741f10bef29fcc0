/*
 * Shows the user's walk (mate) orders in a paged list, opens an order's detail screen on tap, and
 * deletes orders with no refunds. requestData fetches one page for the shared page counter and
 * appends parsed beans to mData, which the one WalkMyAdapter also displays. refresh clears mData
 * and resets page to 1, while load-more raises page. The adapter is built on the first page that
 * has data and reused after that. Reloads also follow a return from the detail screen and a "pos1"
 * EventBus string received while registered.
 */
package com.melmenia.pdlx.ui.act.my.fgt_walk;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.WalkMyAdapter;
import com.melmenia.pdlx.bean.WalkMyBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.walk.WalkOrderDetails;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fgt_MyWalk extends BaseFgt implements WalkMyAdapter.OnDeleteClick, XRecyclerView.LoadingListener, WalkMyAdapter.OnitenClick {
    private TextView textView;
    private XRecyclerView recyclerView;
    private WalkMyAdapter adapter;
    /**
     * Backing list for the adapter; the click handlers address it with adapter position minus one,
     * and only refresh clears it.
     */
    private ArrayList<WalkMyBean> mData = new ArrayList<>();
    /**
     * One-based page number put into the query string; onLoadMore raises it before requesting, and
     * onError lowers it again when a later page fails.
     */
    private int page = 1;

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
        // Unregistered in onDestroy, so shouldRefresh only receives events while this fragment is
        // alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The page number is appended straight to the URL, e.g. page 2 requests
        // ...mate-orders?page=2. Both callbacks call showCView first, so the loading view from
        // initData ends on success and on failure.
        apiHttp.getToString("https://api.travel-app.example/api/user/mate-orders?page=" + page, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                showCView();
                Debug.e("-----成功------" + resultData.toString());
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    JSONArray data = object.getJSONArray("data");
                    // An empty page shows the empty-state text only on page 1; an empty later page
                    // adds nothing and leaves the current rows.
                    if (data == null || data.length() == 0) {
                        if (page == 1) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject array = data.getJSONObject(i);
                            int id = array.optInt("id");  //订单ID
                            String refund_count = array.optString("refund_count");  //退款次数大于0则不能删除
                            // getJSONObject throws if "mate" or its "user" is missing, which jumps
                            // to the catch: rows parsed before it stay in mData, but the adapter
                            // is not notified for this page.
                            JSONObject mate = array.getJSONObject("mate");
                            int mate_id = mate.optInt("id");
                            String title = mate.optString("title");
                            String desc = mate.optString("desc");
                            String start_at = mate.optString("created_at");
                            String price = mate.optString("price");
                            String img = mate.optString("img");
                            JSONObject user = mate.getJSONObject("user");
                            String img_head = user.optString("img");
                            int isSure = array.optInt("is_sure");
                            // The bean holds the order id and the mate id separately, and setWalk
                            // attaches the raw mate object, which onItemClick hands to the detail
                            // screen through putWalk.
                            mData.add(new WalkMyBean("" + id, "" + mate_id, img, img_head, title, desc, start_at, price, isSure, refund_count).setWalk(mate));
                        }
                        // The adapter and both click listeners are set up once, on the first page
                        // with data; later pages reuse them.
                        if (adapter == null) {
                            adapter = new WalkMyAdapter();
                            adapter.addDatas(mData);
                            adapter.setDeleteClick(Fgt_MyWalk.this);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClick(Fgt_MyWalk.this);
                        } else {
                            adapter.addDatas(mData);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----失败------" + errors);
                showCView();
                MyToast.show(context, "加载失败");
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again, e.g. a failed page 3 sets page back to 2; page 1 is never lowered.
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * 删除
     */
    @Override
    public void onDeleteClick(int pos) {
        // Adapter positions are one higher than mData indices, so pos 1 is the first order. Only a
        // refund count of exactly "0" allows deletion; "1" or more shows the cannot-delete toast.
        if (mData.get(pos - 1).getRefund_count().equals("0")){
            Delete(pos - 1);
        }else{
            MyToast.show(context,"不能删除此订单");
        }
    }

    private void Delete(final int pos) {
        // The bean is captured before the request, so the success callback removes that object
        // rather than whatever sits at the index by then.
        final WalkMyBean item = mData.get(pos);
        // Sends a DELETE with the cached post_token as a header and the bean's flag value as
        // order_id.
        DeleteRequest<String> headers = OkGo.<String>delete("https://api.travel-app.example/api/user/mate-order").headers("token", ACache.get(context).getAsString("post_token"));
        headers.params("order_id", mData.get(pos).getFlag()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Debug.e("------s--->" + response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    // Only status 1 removes the row locally; any other status shows the
                    // delete-failed toast, and a body that is not JSON is only logged.
                    if (object.optInt("status") == 1) {
                        mData.remove(item);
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
        new Handler().postDelayed(() -> refresh(), 1000);
    }

    @Override
    public void onLoadMore() {
        // After a one-second delay, asks for the next page; loadMoreComplete runs as soon as the
        // request is issued, and the rows appear when onSuccess notifies the adapter.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            recyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(context, WalkOrderDetails.class);
        // The order id is sent as an int, so getId must hold a numeric string or parseInt throws
        // NumberFormatException.
        intent.putExtra("id", Integer.parseInt(mData.get(pos - 1).getId()));
        intent.putExtra("is_sure", mData.get(pos - 1).getIs_sure());
        mData.get(pos - 1).putWalk(intent);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request and result codes are.
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Clearing first keeps the reloaded page from being appended to old rows; the adapter
        // stays null until a page with data has arrived.
        mData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        requestData();
        // Stops the pull indicator as soon as the request is issued, without waiting for its
        // callback.
        recyclerView.refreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouldRefresh(String pos) {
        // Reacts only to the string "pos1", and only once the adapter exists, that is after a page
        // with data has loaded.
        if (pos.equals("pos1")) {
            if (adapter != null) {
                refresh();
            }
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
