/*
 * Lists the merchants the user marked as wanted (type 0 of the want-to-go endpoint), with
 * pull-to-refresh, paging, a detail screen and swipe removal. As its own ApiCallback, the fragment
 * receives each requestData answer in onSuccess or onError, which rebuild mRecycleData for the
 * shared page counter. Live merchants become flag-0 beans that also carry phone and coordinates,
 * and their removal posts a want toggle with the post token. Deleted merchants become flag-1
 * placeholders whose want record is removed by a DELETE call. Either path drops the row locally
 * only in the server's success callback.
 */
package com.melmenia.pdlx.ui.act.my.fgt_want;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.adapter.WantingAdapter;
import com.melmenia.pdlx.bean.MyWantingBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeDetailAct;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 想去的Fragment
 */

public class MyMerchant extends BaseFgt implements WantingAdapter.OnItem, XRecyclerView.LoadingListener, ApiCallback {

    private XRecyclerView mListView;
    /**
     * Feeds the adapter; page 1 answers and refreshes empty it, and later pages append to it.
     */
    private List<MyWantingBean> mRecycleData = new ArrayList<>();

    private WantingAdapter linAdapter;
    /**
     * One-based page sent as a query value; onLoadMore raises it, and onError lowers it when a
     * later page fails.
     */
    private int page = 1;
    private String id;  //想去的id
    private int flag;  //标志是否被删除了0未被删除  1被删除
    private TextView textView;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__wanting;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = (TextView) getView(R.id.nothing_data);
        mListView = (XRecyclerView) getView(R.id.lin_Recycler);
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        mListView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
        // A touch-down on the list closes the swipe menu held in SwipeMenuLayout's view cache, if
        // any; returning false leaves the touch for the list itself.
        mListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                if (null != viewCache) {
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
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", "" + page);
        apiHttp.putUrl("type", 0);    //0表示商户，1表示活动
        // The list request reads the cache key "token", while delete and iCollect use post_token.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.travel-app.example/api/user/want-to-go?", "0", this);
    }


    @Override
    public void onSuccess(Object resultData) {
        showCView();
        Debug.e("--------onSuccess------" + resultData);
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray data = object.optJSONArray("data");
            // An empty page 1 shows the empty-state text and hides the list, and an empty later
            // page toasts no more data. Parsing continues either way, so page 1 still clears the
            // old rows.
            if (data == null || data.length() == 0) {
                if (page == 1) {
                    textView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
            }
            if (page == 1) {
                mRecycleData.clear();
            }
            // The data != null test in the loop condition lets a missing array fall through to the
            // adapter step with no rows added.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject object1 = data.optJSONObject(i);
                id = object1.optString("id");
                JSONObject object2 = object1.optJSONObject("business");
                // A missing "business" object marks a deleted merchant. The row stays as a
                // placeholder with the want record's id and flag 1 so the user can remove it.
                if (object2 != null) {
                    // Live rows keep the merchant's id, which is later sent as cate_id to the
                    // detail screen and as id to the want toggle.
                    MyWantingBean wantingBean = new MyWantingBean(object2.optInt("id"), object2.optString("title"), object2.optString("desc"), object2.optString("img"), object2.optString("address"), 0);
                    // setPlace stores phone, longitude and latitude, which backItem forwards to
                    // the detail screen.
                    wantingBean.setPlace(object2.optString("tel"), object2.optString("lng"), object2.optString("lat"));
                    mRecycleData.add(wantingBean);
                } else {
                    mRecycleData.add(new MyWantingBean(object1.optInt("id"), "该商户已被删除", "", "", "", 1));
                    flag = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This step sits outside the try, so the adapter is created or notified even when the body
        // fails to parse. The wrapper scales each row in once, over 500 ms with a slight
        // overshoot.
        if (linAdapter == null) {
            linAdapter = new WantingAdapter(context, mRecycleData);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(linAdapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            linAdapter.setOnitem(this);
            mListView.setAdapter(mAdapter);
        } else {
            linAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        // A network error on page 1 hides the list and shows the error in the empty-state text.
        showCView();
        Debug.e("--------onError------" + errors);
        // A failed later page rolls page back, e.g. 3 to 2, so the next load-more retries it; only
        // a failure on page 1 replaces the list with the error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void backItem(int position) {
        // Placeholders for deleted merchants open nothing and only show a toast.
        if (mRecycleData.get(position).getFlag() == 1) {
            MyToast.show(context, "该商户已被删除");
        } else {
            Intent intent = new Intent(context, MerchantTypeDetailAct.class);
            // Every extra comes from the bean, so the detail screen starts with the list's own
            // data; request code 100.
            intent.putExtra("cate_id", mRecycleData.get(position).getId());
            intent.putExtra("type", 2);
            intent.putExtra("title", mRecycleData.get(position).getTitle());
            intent.putExtra("desc", mRecycleData.get(position).getDesc());
            intent.putExtra("img", mRecycleData.get(position).getImg());
            intent.putExtra("tel", mRecycleData.get(position).getTel());
            intent.putExtra("address", mRecycleData.get(position).getAddress());
            intent.putExtra("lng", mRecycleData.get(position).getLng());
            intent.putExtra("lat", mRecycleData.get(position).getLat());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 for request 100 reloads; any other return leaves the list as it is.
        if (requestCode == 100 && resultCode == 200) {
            mListView.refresh();
        }
    }


    @Override
    public void onItemDelete(int pos) {
        // Flag 0 toggles the want for the merchant id; flag 1 deletes the want record by the id
        // the placeholder holds.
        if (mRecycleData.get(pos).getFlag() == 0) {
            iCollect(pos);
        } else if (mRecycleData.get(pos).getFlag() == 1) {
            delete(pos);
        }
    }

    private void delete(final int pos) {
        // The callback removes the captured bean, not the row at this index, so rows that shift in
        // the meantime are not removed by mistake.
        final MyWantingBean bean = mRecycleData.get(pos);
        DeleteRequest<String> headers = OkGo.<String>delete("https://api.travel-app.example/api/user/want-to-go").headers("token", ACache.get(context).getAsString("post_token"));
        headers.params("id", "" + bean.getId()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(String.valueOf(response.body()));
                    // status is read with optString, so a numeric 1 and the string "1" both match;
                    // any other value keeps the row.
                    if (object.optString("status").equals("1")) {
                        mRecycleData.remove(bean);
                        linAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void iCollect(final int pos) {
        final MyWantingBean bean = mRecycleData.get(pos);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + bean.getId());
        // Unlike the list request, this call sends post_token in the body.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://api.travel-app.example/api/reserve/business-change-want", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Any success callback removes the row without checking the body; errors are only
                // logged.
                mRecycleData.remove(bean);
                linAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------" + errors);
            }
        });

    }


    @Override
    public void onRefresh() {
        // One second later, empties the list, resets page to 1 and re-requests; refreshComplete
        // fires as soon as the request is issued.
        new Handler().postDelayed(() -> {
            mRecycleData.clear();
            page = 1;
            requestData();
            linAdapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // One second later, requests the next page; loadMoreComplete does not wait for onSuccess,
        // which adds the rows.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
            linAdapter.notifyDataSetChanged();
        }, 1000);
    }
}
