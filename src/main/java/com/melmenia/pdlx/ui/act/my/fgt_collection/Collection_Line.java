/*
 * Shows the user's collected line entries of the type passed in the "states" argument as a paged
 * list with swipe menus, and lets each be opened or uncollected. initData reads the type and calls
 * getData. parseJson appends each reply to the shared data list and, on page 1, bumps page and
 * fetches again, so the adapter is created on the page-2 reply. Entries carry a copies count, and
 * all of them open one line detail screen. Refresh, load-more and both removal paths share the
 * page counter and the list, and removals go by the bean captured at tap time.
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
import com.melmenia.pdlx.ui.act.lin.Act_LineDetails;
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

public class Collection_Line extends BaseFgt implements Coll_RaidersAdapter.OnItem, XRecyclerView.LoadingListener {
    /**
     * Pull-to-refresh list; this fragment is its LoadingListener, so onRefresh and onLoadMore are
     * called from it.
     */
    private XRecyclerView mListView;

    /**
     * Null until the first reply after page 1 has been parsed; after that it is only notified of
     * changes.
     */
    private Coll_RaidersAdapter linAdapter;

    /**
     * Number of the page the next getData call requests. parseJson moves it from 1 to 2,
     * onLoadMore adds one, onRefresh resets it to 1, and a failed later page steps it back.
     */
    private int page = 1;

    /**
     * Every parsed entry across pages, in arrival order; the adapter is built over this same list.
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
        return R.layout.fgt_line;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = getView(R.id.nothing_data);
        mListView = getView(R.id.lin_Recycler);
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        mListView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
        // A touch-down closes any swipe menu held in SwipeMenuLayout's cache. Returning false
        // leaves the event to the list, so scrolling and taps still work.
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
        // The "states" argument must be read before getData, which sends it.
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
     * Requests the current page of collects with the type, the page number and the cached "token",
     * and passes the raw reply to parseJson.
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
                // Unless a load-more failed, the empty-state text view is reused for the network
                // error message and takes the list's place.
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
     * Parses one reply page into the field list; the local "data" array shadows the field, hence
     * this.data.
     */
    private void parseJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            JSONArray data = ob.optJSONArray("data");
            // A missing "data" array counts as an empty page, so the page-1 to page-2 chain and
            // the adapter creation still run.
            if (data == null) {
                data = new JSONArray();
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
                    // Every line entry gets type 0, so no entry is told apart by type.
                    CollCommodityBean commodityBean = new CollCommodityBean(id, article.optInt("id"), states,
                            article.optString("img"),
                            article.optString("price"),
                            article.optString("title"),
                            article.optString("desc"),
                            created_at, false, 0);
                    // The copies count is kept for backItem, which passes it on as a string.
                    commodityBean.setCopies(article.optInt("total_copies"));
                    this.data.add(commodityBean);
                }
            }
            // Only an empty page 1 swaps in the empty state; an empty later page keeps the rows
            // already shown.
            if (this.data.size() == 0 && page == 1) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            // Worked case: the page-1 reply sets page to 2 and fetches again, and the page-2 reply
            // builds the adapter over both pages' rows. Later replies only notify.
            if (page == 1) {
                page++;
                getData();
            } else if (linAdapter == null) {
                linAdapter = new Coll_RaidersAdapter(context, this.data);
                linAdapter.setOnitem(this);
                // Animates only rows shown for the first time, over 500 ms with a slight
                // overshoot.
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

    @Override
    public void backItem(int position) {
        // Placeholder rows never reach the detail screen.
        if (data.get(position).isArticle()) {
            MyToast.show(context, "该线路已被删除");
            return;
        }
        // Every real entry opens the same detail screen under request 100, with the article id
        // sent as "id".
        Intent intent = new Intent(context, Act_LineDetails.class);
        intent.putExtra("id", data.get(position).getCate_id());
        intent.putExtra("price", data.get(position).getPrice());
        intent.putExtra("title", data.get(position).getTitle());
        intent.putExtra("desc", data.get(position).getDesc());
        intent.putExtra("img", data.get(position).getImg());
        intent.putExtra("copies", "" + data.get(position).getCopies());

        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemDelete(int pos) {
        // Either path changes the list only after the server replies.
        if (data.get(pos).isArticle()) {
            //取消收藏文章
            delete(pos);
        } else {
            //取消收藏线路
            iCollect(pos);
        }
    }

    //取消收藏文章
    private void delete(int pos) {
        // Removes the collect record by its own id and type with an HTTP DELETE, using the cached
        // "post_token" header instead of the "token" query.
        final CollCommodityBean bean = data.get(pos);
        HttpParams params = new HttpParams();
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
                            // The row goes only on status 1; other statuses and unparsable bodies
                            // leave it listed.
                            if (obj.optInt("status") == 1) {
                                params.clear();
                                // Removing the captured bean, not pos, keeps the result right even
                                // if rows have shifted since the tap.
                                data.remove(bean);
                                linAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 线路取消收藏
    private void iCollect(final int pos) {
        final CollCommodityBean bean = data.get(pos);
        ApiHttp apiHttp = new ApiHttp(context);
        // Unlike the collect-record delete, the line's article id is sent here. The row is removed
        // on any successful reply, using the entry captured at tap time.
        apiHttp.putUrl("id", bean.getCate_id());
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.app.example/api/line/change-collect?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                data.remove(bean);
                linAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                // A failure is only logged: the row stays and no message is shown.
                Debug.e("-----------" + errors);
            }
        });
    }

    @Override
    public void onRefresh() {
        // After a 1 s delay, clears the rows and restarts at page 1, which chains on to page 2
        // again. The notify and refreshComplete happen before the reply, so the list stays empty
        // until parseJson refills it.
        new Handler().postDelayed(() -> {
            data.clear();
            page = 1;
            getData();
            linAdapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After a 1 s delay, requests the next page. For example, page 2 after the initial load
        // becomes 3, and a failed reply puts it back to 2. The indicator is cleared without
        // waiting for the reply.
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
        // Only a result code of 200 from the request-100 screen started by backItem reloads the
        // list.
        if (requestCode == 100 && resultCode== 200) {
            mListView.refresh();
        }
    }

}
