/*
 * Shows the user's collected entries of the type passed in the "states" argument as a paged list
 * with swipe menus, and lets each entry be opened or uncollected. initData reads the type and
 * calls getData, whose reply goes to parseJson. parseJson appends to the shared data list and, on
 * page 1, bumps page and calls getData again, so the adapter is created on the page-2 reply. The
 * page counter and data list are shared by refresh, load-more and both removal paths, which remove
 * rows by the bean captured at tap time. Tapping a row opens one of two detail screens, and a
 * result code of 200 reloads the list.
 */
package com.melmenia.pdlx.ui.act.my.fgt_collection;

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
import com.melmenia.pdlx.adapter.Coll_RaidersAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.CollCommodityBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailAct;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeDetailAct;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.SwipeMenuLayout;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection_Commodity extends BaseFgt implements Coll_RaidersAdapter.OnItem, XRecyclerView.LoadingListener {
    /**
     * Pull-to-refresh list; this fragment is its LoadingListener, so the list calls onRefresh and
     * onLoadMore here.
     */
    private XRecyclerView mListView;

    /**
     * Null until the first reply after page 1 has been parsed; after that it is only notified of
     * changes.
     */
    private Coll_RaidersAdapter linAdapter;

    /**
     * Number of the page the next getData call requests. It starts at 1, parseJson moves it to 2
     * after the first page, onLoadMore adds one, onRefresh resets it, and a failed later page
     * steps it back.
     */
    private int page = 1;

    /**
     * Every parsed entry across pages, in arrival order; the adapter is built over this same list,
     * so changes here show after a notify.
     */
    private List<CollCommodityBean> data = new ArrayList<>();

    /**
     * Collect type from the fragment arguments; sent as the "type" query and delete parameter, and
     * stored in every bean.
     */
    private String states;

    /**
     * Empty-state view, shown instead of the list when page 1 yields no entries.
     */
    private TextView textView;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_commodity;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = getView(R.id.nothing_data);
        mListView = getView(R.id.lin_Recycler);
        // A grid with one span lays the rows out as a single column.
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        mListView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
        // A touch-down anywhere in the list closes the swipe menu held in SwipeMenuLayout's cache,
        // if there is one. Returning false leaves the event unconsumed, so the list still scrolls
        // and handles taps.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (null != viewCache) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The "states" argument must be read before getData, because the request sends it.
        states = getArguments().getString("states");
        getData();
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
    public void sendMsg(int flag, Object obj) {
    }

    /**
     * Requests the current page of collects with the stored type, the page number and the cached
     * "token", and hands the raw reply to parseJson. Each request uses the value page has at the
     * time of the call.
     */
    void getData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("type", "" + states);
        apiHttp.putUrl("page", "" + page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.app.example/api/user/collects?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                parseJson(resultData.toString());
            }

            @Override
            public void onError(String errors) {
                Debug.e("--------onError------" + errors);
                // Once the list is attached, a failed later page keeps it and steps page back.
                // Otherwise the empty-state text view is reused for the network error message and
                // takes the list's place.
                showCView();
                if (page > 1 && linAdapter != null) {
                    page--;
                    MyToast.show(context, getResources().getString(R.string.net_error));
                    return;
                }
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.net_error);
                mListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses one reply page and appends its entries to the field list; the local "data" array
     * shadows the field, hence this.data. A reply without a "data" array changes nothing and stops
     * the chain, so after a bad page 1 no second page is fetched and no adapter is made.
     */
    private void parseJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            JSONArray data = ob.optJSONArray("data");
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                int id = obj.optInt("id");
                String created_at = obj.optString("created_at");
                JSONObject article = obj.optJSONObject("article");
                // An entry without "article" gets "0" placeholders and the flag set to true. A tap
                // on it only shows a toast, and its deletion goes through delete.
                if (null == article) {
                    this.data.add(new CollCommodityBean(id, 0, states,
                            "0", "0", "0", "0", created_at, true, 0));
                } else {
                    CollCommodityBean commodityBean = new CollCommodityBean(id, article.optInt("id"), states,
                            article.optString("img"), article.optString("price"), article.optString("title"), article.optString("desc"), created_at, false, article.optInt("type"));
                    commodityBean.setPlace(article.optString("tel"), article.optString("address"), article.optString("lng"), article.optString("lat"));
                    this.data.add(commodityBean);
                }
            }
            // The empty state applies only to page 1; an empty later page leaves the rows already
            // shown.
            if (this.data.size() == 0 && page == 1) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            // Worked case: initData calls with page 1, and that reply bumps page to 2 and fetches
            // again. The page-2 reply finds no adapter and builds it over both pages' rows. Later
            // pages only notify.
            if (page == 1) {
                page++;
                getData();
            } else if (linAdapter == null) {
                linAdapter = new Coll_RaidersAdapter(context, this.data);
                linAdapter.setOnitem(this);

                // The scale-in wrapper animates only rows shown for the first time, over 500 ms
                // with a mild overshoot.
                ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(linAdapter);
                mAdapter.setFirstOnly(true);
                mAdapter.setDuration(500);
                mAdapter.setInterpolator(new OvershootInterpolator(.5f));
                mListView.setAdapter(mAdapter);
            } else {
                linAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 2 entries open the merchant screen under request 100 with price, phone, address and
     * coordinates. Every other type opens the local screen under request 101 with image, title and
     * description.
     */
    @Override
    public void backItem(int position) {
        if (data.get(position).isArticle()) {
            MyToast.show(context, "该商品已被删除");
            return;
        }
        if (data.get(position).getType() == 2) {
            Intent intent = new Intent(context, MerchantTypeDetailAct.class);
            intent.putExtra("cate_id", data.get(position).getCate_id());
            Debug.e("-------------" + data.get(position).getId());
            intent.putExtra("type",1);
            intent.putExtra("fee",data.get(position).getPrice());
            intent.putExtra("title",data.get(position).getTitle());
            intent.putExtra("desc",data.get(position).getDesc());
            intent.putExtra("img",data.get(position).getImg());
            intent.putExtra("tel",data.get(position).getTel());
            intent.putExtra("address",data.get(position).getAddress());
            intent.putExtra("lng",data.get(position).getLng());
            intent.putExtra("lat",data.get(position).getLat());
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(context, LocalTypeDetailAct.class);
            intent.putExtra("cate_id", data.get(position).getCate_id());
            intent.putExtra("img", data.get(position).getImg());
            intent.putExtra("name", data.get(position).getTitle());
            intent.putExtra("desc", data.get(position).getDesc());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Either path changes the list only after the server replies.
     */
    @Override
    public void onItemDelete(int pos) {
        if (data.get(pos).isArticle()) {
            //取消收藏文章
            delete(pos);
        } else {
            //取消收藏商品
            iCollect(pos);
        }
    }

    //取消收藏文章
    private void delete(int pos) {
        // Sends an HTTP DELETE with the collect record's own id and the type, using the cached
        // "post_token" as a header instead of the "token" query used elsewhere. The row leaves the
        // list only when the reply's status is 1; other statuses and unparsable bodies leave it in
        // place.
        HttpParams params = new HttpParams();
        final CollCommodityBean bean = data.get(pos);
        params.put("id", bean.getId());
        params.put("type", states);
        OkGo.<String>delete("https://api.app.example/api/user/collects")
                .params(params)
                .headers("token", ACache.get(context).getAsString("post_token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            if (obj.optInt("status") == 1) {
                                params.clear();
                                // Removing by reference means the result does not depend on the
                                // row still being at pos when the reply arrives.
                                data.remove(bean);
                                linAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 商品取消收藏
    private void iCollect(final int pos) {
        // The product id is sent here. The row is removed on any successful reply without
        // reading its body, using the entry captured at tap time.
        final CollCommodityBean bean = data.get(pos);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", bean.getCate_id());
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.app.example/api/reserve/product-change-collect?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                data.remove(bean);
                linAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------" + errors);
                // On failure the row stays, and a network-error toast is shown.
                MyToast.show(context, getString(R.string.net_error));
            }
        });
    }

    /**
     * After a 1 s delay, clears all rows and restarts from page 1, which again chains on to page
     * 2. The notify and refreshComplete run right away, before the reply, so the list is empty
     * until parseJson refills it.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            data.clear();
            page = 1;
            getData();
            linAdapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    /**
     * After a 1 s delay, requests the next page. For example, after the initial load page is 2, so
     * this asks for 3, and a failed reply sets it back to 2. The loading indicator is cleared
     * without waiting for the reply.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            page++;
            getData();
            mListView.loadMoreComplete();
            linAdapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from either detail screen reloads the list, whatever the request
        // code.
        if (resultCode == 200) {
            mListView.refresh();
        }
    }

}
