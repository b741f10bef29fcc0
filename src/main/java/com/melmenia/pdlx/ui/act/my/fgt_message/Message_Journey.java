/*
 * Fetches the user's comment messages of type 2 and shows them in a list that grows page by page.
 * Setup happens in initView and initData; after that, pull-to-refresh resets to page 1 and
 * scrolling to the end asks for the following page, each after a one-second delay. Responses go to
 * onSuccess, which maps every JSON row to a CommentMessageBean_Tw and adds it to data, or to
 * onError. requesting is raised by requestData and lowered by both handlers, and load-more waits
 * on it.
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

/**
 * 旅程
 */
public class Message_Journey extends BaseFgt implements CommentMessageAdapter_Tw.OnItemClickListener, ApiCallback {
    /**
     * Null until the first response arrives; onSuccess creates it then and only notifies it
     * afterwards.
     */
    private CommentMessageAdapter_Tw adapter = null;
    private List<CommentMessageBean_Tw> data = new ArrayList<>();
    private XRecyclerView myRecyclerView;
    private TextView textView;
    /**
     * Starts at 1; refresh resets it to 1 and load-more adds 1, so after two load-mores the
     * request asks for page 3.
     */
    private int page = 1;
    private boolean flag = false;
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
        myRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        myRecyclerView.setLoadingMoreProgressStyle(17);
        myRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        // Spacing between rows uses the divider height that ViewUtil works out for this context.
        myRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
    }

    @Override
    public void initData() {
        myRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing data and resetting page before requestData makes the new request ask
                // for page 1 and lets its rows land in an empty list.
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
                    if (requesting) {
                        myRecyclerView.loadMoreComplete();
                        return;
                    }
                    page++;
                    // The footer spinner is stopped right after dispatch and notify runs before
                    // the response, so the new rows show up only when onSuccess notifies again.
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
        // type=2 selects which comments come back; the fragment itself is the callback, so both
        // outcomes reach onSuccess or onError below.
        apiHttp.getToString("https://api.example/api/user/comments?type=2&page=" + page + "&token=" + ACache.get(context).getAsString("token"), "1", Message_Journey.this);
    }

    @Override
    public void onSuccess(Object resultData) {
        Debug.e("-----------旅途---------" + resultData);
        requesting = false;
        showCView();
        try {
            //最后一页
            JSONObject jsonObject = new JSONObject(resultData.toString());
            // optJSONArray returns null instead of throwing when data is missing or not an array,
            // which the checks below handle.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                if (page == 1) {
                    myRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // Rows are appended in the order the server sends them, after the rows of earlier
            // pages.
            for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                JSONObject itemJson = jsonArray.optJSONObject(j);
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
                // The first argument is the item's article_id read with optInt, which gives 0 when
                // it is absent; p_user_id is passed as a string, empty when absent.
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
            // A JSONException leaves the rows parsed before it in data; the rest of the response
            // is dropped.
            e.printStackTrace();
        }
        // Wrapping in ScaleInAnimationAdapter with setFirstOnly(true) animates each position only
        // the first time it appears, not when it is rebound while scrolling.
        if (adapter == null) {
            adapter = new CommentMessageAdapter_Tw(context, data, Message_Journey.this, "2");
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
        // Only a later page can be rolled back; a page-1 failure hides the list and reuses the
        // nothing_data text for the network error message.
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
