/*
 * Shows a paged, pull-to-refresh list of comment messages of type 4, fetched with the token kept
 * in ACache. initView prepares the list and the empty-state text, and initData wires refresh and
 * load-more before sending the first request. Each response comes back to onSuccess or onError of
 * this fragment, which turn the JSON rows into CommentMessageBean_Tw items appended to one list.
 * The page counter picks what is fetched, and the requesting flag keeps load-more from starting
 * while a call is pending.
 */
package com.melmenia.pdlx.ui.act.my.fgt_message;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.CommentMessageAdapter_Tw;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.CommentMessageBean_Tw;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Activity extends BaseFgt implements CommentMessageAdapter_Tw.OnItemClickListener, ApiCallback {
    private CommentMessageAdapter_Tw adapter = null;
    /**
     * Rows of every page loaded so far, in arrival order; refresh clears it, and it is the list
     * handed to the adapter when the adapter is first created.
     */
    private List<CommentMessageBean_Tw> data = new ArrayList<>();
    private XRecyclerView myRecyclerView;
    /**
     * One-based page for the next request; load-more raises it first and onError lowers it when a
     * page above 1 fails, so a failed page 3 leaves 2 and the next load-more retries 3.
     */
    private int page = 1;
    private TextView textView;
    private boolean flag = false;
    /**
     * Set just before a request is sent and cleared in onSuccess and onError; load-more skips its
     * turn while it is true.
     */
    private boolean requesting = false;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_commentmessage;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = (TextView) getView(R.id.nothing_data);
        myRecyclerView = (XRecyclerView) getView(R.id.travel_listview);
        // A grid with a span count of 1 lays the rows out as a single column.
        myRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        myRecyclerView.setLoadingMoreProgressStyle(17);
        myRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        myRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
    }

    @Override
    public void initData() {
        myRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, drops all rows and restarts from page 1;
                // refreshComplete runs as soon as the request is sent rather than on its response,
                // and the notify shows the emptied list meanwhile.
                new Handler().postDelayed(() -> {
                    data.clear();
                    page = 1;
                    requestData();
                    myRecyclerView.refreshComplete();
                    adapter.notifyDataSetChanged();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // A request is still pending, so only the footer spinner is stopped and page
                    // stays unchanged.
                    if (requesting) {
                        myRecyclerView.loadMoreComplete();
                        return;
                    }
                    page++;
                    requestData();
                    myRecyclerView.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }, 1000);
            }
        });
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
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        requesting = true;
        // The query carries type code 4, the current page and the cached token; the same code 4
        // goes to the adapter in onSuccess.
        apiHttp.getToString("https://api.example/api/user/comments?type=4&page=" + page + "&token=" + ACache.get(context).getAsString("token"), "1", Message_Activity.this);
    }

    @Override
    public void onSuccess(Object resultData) {
        requesting = false;
        showCView();
        try {
            //最后一页
            JSONObject jsonObject = new JSONObject(resultData.toString());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // No rows on page 1 means there are no messages, so the list gives way to the
            // nothing_data text; on a later page it marks the end, shown as a toast while loaded
            // rows stay.
            if (jsonArray == null || jsonArray.length() == 0) {
                if (page == 1) {
                    myRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            for (int m = 0; jsonArray != null && m < jsonArray.length(); m++) {
                JSONObject itemJson = jsonArray.optJSONObject(m);
                String title = "";
                String titleImg = "";
                String created_at = "";
                String content = "";
                String nick_name = "";
                String headImg = "";
                if (itemJson.optJSONObject("article") != null) {
                    JSONObject article = itemJson.optJSONObject("article");
                    title = article.optString("title");
                    titleImg = article.optString("img");
                    created_at = article.optString("created_at");
                    content = article.optString("content");
                    flag = true;
                } else {
                    flag = false;
                }
                if (itemJson.optJSONObject("user") != null) {
                    JSONObject user = itemJson.optJSONObject("user");
                    headImg = user.optString("img");
                    nick_name = user.optString("nick_name");
                }
                // The item's timestamp keeps only the text before its first space, so '<day>
                // <time>' becomes '<day>'; a value without a space is kept whole, and a missing
                // one stays an empty string.
                data.add(new CommentMessageBean_Tw
                        (itemJson.optInt("article_id"),
                                headImg,
                                nick_name,
                                itemJson.optString("content"),
                                title,
                                itemJson.optString("created_at").split(" ")[0],
                                titleImg,
                                created_at,
                                content,
                                itemJson.optString("p_user_id"),
                                flag
                        ));
            }
        } catch (JSONException e) {
            // Malformed JSON ends parsing here with the rows added so far, and the adapter step
            // below still runs.
            e.printStackTrace();
        }
        // The adapter is built on the first response only and wrapped so items scale in once, over
        // 500 ms with a slight overshoot; later responses just notify it.
        if (adapter == null) {
            adapter = new CommentMessageAdapter_Tw(context, data, Message_Activity.this, "4");
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            myRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("-----" + errors);
        requesting = false;
        showCView();
        // A failed load-more steps page back and keeps the shown rows behind a toast; a failed
        // first page replaces the list with the error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        myRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void OnItemClickListener(int position) {}
}
