/*
 * Lists comment messages of type 3 page by page, with pull-to-refresh and load-more on an
 * XRecyclerView. The flow runs initView, then initData, which registers the scroll listener and
 * sends page 1. Each ApiHttp response lands in onSuccess, which appends parsed rows, or in
 * onError, which rolls the page back or shows an error. The fields page, requesting and data are
 * shared between the delayed listener actions and these response handlers.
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
 * 遭遇
 */
public class Message_Encounter extends BaseFgt implements CommentMessageAdapter_Tw.OnItemClickListener, ApiCallback {
    private CommentMessageAdapter_Tw adapter = null;
    private List<CommentMessageBean_Tw> data = new ArrayList<>();
    private XRecyclerView myRecyclerView;
    private TextView textView;
    private int page = 1;
    /**
     * Per-row scratch value reused across the loop; it is reassigned for every row before the bean
     * is built, so no value carries over from one row to the next.
     */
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
        // A grid with one span lays the rows out as a single column.
        myRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        myRecyclerView.setLoadingMoreProgressStyle(17);
        myRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        myRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context)));
    }

    @Override
    public void initData() {
        // Both gestures wait one second on a new Handler before acting; refresh sends its page-1
        // request whether or not another call is still pending.
        myRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
                    // page is raised before requestData so the URL asks for the next page; if that
                    // call fails, onError undoes the raise.
                    page++;
                    requestData();
                    myRecyclerView.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }, 1000);
            }
        });
        // The loading state lasts until the first response, when onSuccess or onError calls
        // showCView.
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
        // requesting is set before the call goes out, so a load-more fired in the meantime sees it
        // and backs off.
        requesting = true;
        apiHttp.getToString("https://api.example/api/user/comments?type=3&page=" + page + "&token=" + ACache.get(context).getAsString("token"), "1", Message_Encounter.this);
    }

    @Override
    public void onSuccess(Object resultData) {
        Debug.e("--------遭遇-------" + resultData);
        requesting = false;
        showCView();
        try {
            //最后一页
            JSONObject jsonObject = new JSONObject(resultData.toString());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // An empty or missing data array is treated as the end of the results: on page 1 the
            // list is swapped for the nothing_data text, on later pages a toast appears and the
            // list stays.
            if (jsonArray == null || jsonArray.length() == 0) {
                if (page == 1) {
                    myRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            for (int k = 0; jsonArray != null && k < jsonArray.length(); k++) {
                JSONObject itemJson = jsonArray.optJSONObject(k);
                String title = "";
                String titleImg = "";
                String created_at = "";
                String content = "";
                String nick_name = "";
                String headImg = "";
                // Without an article object the title, image, date and content stay empty strings
                // and flag becomes false; with one, flag is true and the article's own created_at
                // is passed besides the row's.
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
                // A missing user object leaves avatar and nickname as empty strings rather than
                // failing the row.
                if (itemJson.optJSONObject("user") != null) {
                    JSONObject user = itemJson.optJSONObject("user");
                    headImg = user.optString("img");
                    nick_name = user.optString("nick_name");
                }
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
                Debug.e("---遭遇-------" + flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            // Type code 3 matches the type parameter of the request URL.
            adapter = new CommentMessageAdapter_Tw(context, data, Message_Encounter.this, "3");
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
        // When page 2 fails, page goes back to 1 so the next load-more asks for page 2 again; a
        // failure on page 1 has nothing to fall back to, so the error text replaces the list.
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
