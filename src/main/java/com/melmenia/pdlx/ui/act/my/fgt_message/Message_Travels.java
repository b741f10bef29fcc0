/*
 * Shows a paged list of comment messages, fetched with type=1 and the cached token, in a
 * pull-to-refresh list. initData installs the refresh and load-more listeners and starts the first
 * request. Every request goes through requestData, and the response comes back to onSuccess or
 * onError because this fragment is the ApiCallback. The listeners and callbacks share three pieces
 * of state: page, the data list and the requesting flag. Refresh resets page to 1 and clears data,
 * load-more increments page, and onError steps a failed increment back.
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

public class Message_Travels extends BaseFgt implements CommentMessageAdapter_Tw.OnItemClickListener,ApiCallback {
    private XRecyclerView myRecyclerView;
    private CommentMessageAdapter_Tw adapter = null;
    /**
     * Backing list shared with the adapter; onSuccess appends to it and only refresh clears it, so
     * successive pages accumulate.
     */
    private List<CommentMessageBean_Tw> data = new ArrayList<>();
    /**
     * 1-based page number sent in the query; advanced before a load-more request and stepped back
     * in onError if that request fails.
     */
    private int page = 1;
    /**
     * Per-row scratch value set in onSuccess: true when the row carries an article object, and
     * handed to each bean.
     */
    private boolean flag = false;
    /**
     * Set from requestData until onSuccess or onError; load-more skips its request while it is
     * true, while refresh does not check it.
     */
    private boolean requesting = false;
    private TextView textView;
    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_commentmessage;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = (TextView) getView(R.id.nothing_data);
        myRecyclerView = (XRecyclerView) getView(R.id.travel_listview);
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        myRecyclerView.setLayoutManager(manager);
        myRecyclerView.setLoadingMoreProgressStyle(17);
        myRecyclerView.setItemAnimator(new SlideInLeftAnimator());

        //空白间隔区域
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ViewUtil.setDividerHeight(context));
        myRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void initData() {

        myRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The body runs one second later on a Handler bound to the current thread's
                // Looper; data is cleared and page reset before requesting so the fresh first page
                // replaces the list instead of extending it.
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
                    // While a request is outstanding no new page is asked for, but the footer is
                    // still closed so it does not keep spinning.
                    if (requesting) {
                        myRecyclerView.loadMoreComplete();
                        return;
                    }
                    // Example: a failed load of page 3 leaves page at 2 after onError, so the next
                    // load-more asks for 3 again.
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
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        requesting = true;
        String token = ACache.get(context).getAsString("token");
        // Query built by hand; for page 2 it reads ...?type=1&page=2&token= followed by the cached
        // token.
        String url = "https://travelapp.example/api/user/comments?" + "type=" + 1 + "&page=" + page + "&token=" + token;
        apiHttp.getToString(url, "1", this);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onSuccess(Object resultData) {

        Debug.e("------onSuccess----" + resultData);
        // Cleared before parsing so the next load-more may proceed whatever the response holds.
        requesting = false;
        showCView();
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray array = object.optJSONArray("data");
            // A missing or empty array on page 1 swaps the list for the empty view; on later pages
            // it only shows a toast and leaves the earlier rows, and page is not stepped back.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    myRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // The null check sits in the loop condition, so an absent array adds nothing and falls
            // through to the adapter step.
            for (int i = 0; array != null && i < array.length(); i++) {

                JSONObject object1 = array.optJSONObject(i);
                String title = "";
                String imge = "";
                String create_ti = "";
                String content_message = "";
                String nick_name = "";
                String message_head = "";
                // Rows without an article keep empty strings for title, image, time and content,
                // and flag records which case applied.
                if (object1.optJSONObject("article") != null) {
                    JSONObject userObject = object1.optJSONObject("article");
                    title = userObject.optString("title");
                    imge = userObject.optString("img");
                    create_ti = userObject.optString("created_at");
                    content_message = userObject.optString("content");
                    flag = true;
                } else {
                    flag = false;
                }
                if (object1.optJSONObject("user") != null) {
                    JSONObject jsonObject = object1.optJSONObject("user");
                    message_head = jsonObject.optString("img");
                    nick_name = jsonObject.optString("nick_name");
                }
                // The row's own created_at is cut at the first space, e.g. "YYYY-MM-DD hh:mm:ss"
                // becomes "YYYY-MM-DD", while the article's created_at is passed whole.
                data.add(new CommentMessageBean_Tw(object1.optInt("article_id"), message_head, nick_name, object1.optString("content"), title, object1.optString("created_at").split(" ")[0], imge, create_ti, content_message, object1.optString("p_user_id"), flag));
            }
        } catch (JSONException e) {
            // A malformed body is only logged; the adapter step below still runs, so rows parsed
            // before the error are shown.
            e.printStackTrace();
        }
        // The adapter is built on the first success and wrapped in a scale-in animation that plays
        // only on first appearance; later responses just notify the inner adapter of the grown
        // list.
        if (adapter == null) {
            adapter = new CommentMessageAdapter_Tw(context, data, this,"1");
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
        // A failed load-more keeps the loaded rows and only rolls page back, so only a first-page
        // failure replaces the list.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        // On a first-page error the list is hidden and the empty view shows the network error text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        myRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void OnItemClickListener(int positionId) {

    }
}
