/*
 * Shows the user's collected guides as a paged list with swipe-to-delete, and opens a guide's page
 * on tap. initData reads the collection type from the fragment arguments and calls getData, whose
 * reply goes to parseJson; parseJson appends beans to the data list that the adapter also holds,
 * and after page 1 it fetches page 2 at once, so the adapter is first built from the page-2 reply.
 * Pull-to-refresh and load-more change page and call getData again after a one-second delay.
 * Deleting an item takes one of two requests, chosen by the bean's isArticle() flag, and each
 * removes the bean from data when it succeeds.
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
import com.melmenia.pdlx.adapter.Coll_TravelsAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.CollCommodityBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.ConquestH5Act;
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

/**
 * 攻略收藏页
 */
public class Collection_Raiders extends BaseFgt implements XRecyclerView.LoadingListener, Coll_TravelsAdapter.OnItem {

    /**
     * Stays null until parseJson handles a reply with page above 1; getData's error path checks it
     * to tell a failed load-more from a failed first load.
     */
    private Coll_TravelsAdapter linAdapter;
    private XRecyclerView mListView;
    /**
     * Sent as the type parameter when listing and deleting, and stored in every bean built from a
     * reply.
     */
    private String states;//收藏类型
    /**
     * Page number the next getData request asks for, starting at 1; parseJson, onLoadMore and
     * onRefresh move it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Empty-state and error text, shown in place of the list.
     */
    private TextView textView;

    /**
     * Held by the adapter as the same list object, so changes reach the screen only after
     * notifyDataSetChanged; pages are appended here and the list is cleared on refresh.
     */
    private List<CollCommodityBean> data = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.fgt_raiders;
    }

    @Override
    public void initView() {
        hideHeader();

        textView = (TextView) getView(R.id.nothing_data);
        mListView = (XRecyclerView) getView(R.id.lin_Recycler);
        // A one-column grid lays items out as a plain vertical list.
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        mListView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));

        // On each touch-down, closes whichever swipe menu SwipeMenuLayout has cached as open, so
        // only one row's menu stays open at a time.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // 按下时关闭已展开的侧滑菜单
                if (action == MotionEvent.ACTION_DOWN) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (null != viewCache) {
                        viewCache.smoothClose();
                    }
                }
                // Returning false leaves the touch to the list's own scrolling and item handling.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The fragment must be given arguments; a missing states key yields null, which getData
        // sends as the text "null".
        states = (getArguments()).getString("states");
        getData();
    }

    /**
     * Fetches the current page, and parseJson appends the response to data. On failure the list is
     * hidden and the empty-state text shows the network error message, unless a load-more failed.
     */
    void getData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("type", "" + states);
        apiHttp.putUrl("page", "" + page);
        // The session token is read from ACache under the key token on each request.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        String url = "https://app-api.example/api/user/collects?";

        apiHttp.getToString(url, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                parseJson(resultData.toString());
            }

            @Override
            public void onError(String errors) {
                Debug.e("--------onError------" + errors);
                showCView();
                // A failed load-more (page above 1 with the adapter built) only rolls page back
                // and shows a toast, so the next load-more asks for the same page again: page 3
                // fails, page becomes 2, the next load-more asks for 3.
                if (page > 1 && linAdapter != null) {
                    page--;
                    MyToast.show(context, getResources().getString(R.string.net_error));
                    return;
                }
                // Otherwise the whole list is swapped for the network error text.
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.net_error);
                mListView.setVisibility(View.GONE);
            }
        });
    }


    private void parseJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            // This local array shadows the data field, which is why the list is reached through
            // this.data below.
            JSONArray data = ob.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                int id = obj.optInt("id");
                String created_at = obj.optString("created_at");

                JSONObject article = obj.optJSONObject("article");
                // A favourite without an article object gets "0" placeholders, article id 0 and
                // the ninth argument true; backItem and onItemDelete branch on that bean's
                // isArticle().
                if (article == null) {
                    this.data.add(new CollCommodityBean(id, 0, states, "0", "0", "0", "0", created_at, true, 0));
                } else {
                    this.data.add(new CollCommodityBean(
                            id,
                            article.optInt("id"),//文章id
                            states,
                            article.optString("img"),
                            article.optString("price"),
                            article.optString("title"),
                            article.optString("desc"),
                            created_at,
                            false,
                            0
                    ));
                }
            }

            // An empty first page hides the list and shows the empty text.
            if (this.data.size() == 0 && page == 1) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            // After page 1 is parsed, page becomes 2 and page 2 is requested at once; so initData
            // loads pages 1 and 2, and the adapter built from the second reply shows both pages'
            // items together.
            if (page == 1) {
                page++;
                getData();
            } else {
                // First reply past page 1: wraps the adapter in a scale-in animation that plays
                // only the first time each item appears, for 500 ms with a mild overshoot; later
                // replies just notify the existing adapter.
                if (linAdapter == null) {
                    linAdapter = new Coll_TravelsAdapter(context, this.data);
                    linAdapter.setOnitem(this);
                    ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(linAdapter);
                    mAdapter.setFirstOnly(true);
                    mAdapter.setDuration(500);
                    mAdapter.setInterpolator(new OvershootInterpolator(.5f));
                    mListView.setAdapter(mAdapter);
                } else {
                    linAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * Beans flagged by isArticle() only show a toast saying the guide has been deleted; others
     * open the guide page with the article id, title, image and description under request code
     * 100, which onActivityResult checks.
     */
    @Override
    public void backItem(int position) {
        if (data.get(position).isArticle()) {
            MyToast.show(context, "该攻略已被删除");
        } else {
            Intent intent = new Intent(context, ConquestH5Act.class);
            intent.putExtra("id", "" + data.get(position).getCate_id());
            intent.putExtra("title", data.get(position).getTitle());
            intent.putExtra("img", data.get(position).getImg());
            intent.putExtra("desc", data.get(position).getDesc());
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Flagged beans are removed through delete, which uses the favourite's own id; the rest go
     * through iCollect, which uses the article id.
     */
    @Override
    public void onItemDelete(int pos) {
        if (data.get(pos).isArticle()) {
            delete(pos);
        } else {
            iCollect(pos);
        }
    }

    /**
     * Sends an HTTP DELETE with the favourite's id and type, with the post_token cache entry as a
     * header. Only a reply whose status is 1 removes the item, and it removes the captured bean,
     * not pos, because rows can shift while the request is pending. Other statuses and non-JSON
     * replies leave the list as it is.
     */
    private void delete(final int pos) {
        final CollCommodityBean bean = data.get(pos);
        HttpParams params = new HttpParams();
        params.put("id", bean.getId());
        params.put("type", states);
        OkGo.<String>delete("https://app-api.example/api/user/collects")
                .headers("token", ACache.get(context).getAsString("post_token"))
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject ob = new JSONObject(response.body());
                            int code = ob.optInt("status");
                            switch (code) {
                                case 1:
                                    params.clear();
                                    data.remove(bean);
                                    linAdapter.notifyDataSetChanged();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Calls the guide collect endpoint with the article id and takes any success callback as the
     * guide being un-collected, removing the captured bean; errors are only logged and the row
     * stays.
     */
    private void iCollect(final int pos) {
        final CollCommodityBean bean = data.get(pos);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", bean.getCate_id());
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        String url = "https://app-api.example/api/travel/raider/collect?";

        apiHttp.getToString(url, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                data.remove(bean);
                linAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------" + errors);
            }
        });
    }

    /**
     * After one second, clears data, resets page to 1 and reloads; the adapter is notified right
     * after clearing, so the list is empty until parseJson refills it, and the refresh indicator
     * stops before the reply arrives.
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
     * After one second, asks for the next page; getData is asynchronous, so the footer stops and
     * the adapter is notified before the new rows arrive, and parseJson notifies again when they
     * do.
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

    /**
     * A result code of 200 from the page opened by backItem asks the list to refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            mListView.refresh();
        }
    }
}
