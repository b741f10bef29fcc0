/*
 * Loads comment messages of type 5 into a paged list with pull-to-refresh and load-more, parsing
 * each JSON row into a CommentMessageBean_Tw. requestData hands ApiHttp a small wrapper rather
 * than the fragment itself, and the wrapper stamps each request with a generation number. Only the
 * response of the newest request clears requesting and reaches onSuccess or onError. So a refresh
 * issued while a load-more is pending discards the late page instead of appending it to the fresh
 * list. page, data and requestGen are shared between the delayed listener actions and these
 * response paths.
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
 * 话题
 */
public class Message_Topic extends BaseFgt implements CommentMessageAdapter_Tw.OnItemClickListener, ApiCallback {
    private CommentMessageAdapter_Tw adapter = null;
    private List<CommentMessageBean_Tw> data = new ArrayList<>();
    private XRecyclerView myRecyclerView;
    private int page = 1;
    private boolean flag = false;
    private TextView textView;
    /**
     * Number of the latest request; responses to earlier ones are ignored.
     */
    private int requestGen = 0;
    /**
     * Lowered only inside the wrapper in requestData, and only for the newest request; onSuccess
     * and onError here leave it alone, so a dropped stale response never clears it.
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
                // Refresh clears the list and resets page before requestData, whose new generation
                // makes any reply still due from the old paging be ignored.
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
                    // Load-more is skipped while the newest request is unanswered; a superseded
                    // request still in flight does not block it, since only the newest one clears
                    // the flag.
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
        // Each call takes the next generation and captures it in gen; a later call bumps
        // requestGen, so this call's reply then fails the check below. Example: load-more sends
        // page 3 as generation 4, refresh then sends page 1 as generation 5, and when page 3's
        // reply arrives 4 != 5, so it is dropped.
        final int gen = ++requestGen;
        requesting = true;
        apiHttp.getToString("https://api.example/api/user/comments?type=5&page=" + page + "&token=" + ACache.get(context).getAsString("token"), "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (gen == requestGen) {
                    requesting = false;
                    // Forwards to the fragment's own handler, which parses the rows for the
                    // current page.
                    Message_Topic.this.onSuccess(resultData);
                }
            }

            @Override
            public void onError(String errors) {
                if (gen == requestGen) {
                    requesting = false;
                    Message_Topic.this.onError(errors);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object resultData) {
        // Reached through the wrapper in requestData, so for the requests sent there it runs only
        // for the newest one.
        showCView();
        try {
            JSONObject jsonObject = new JSONObject(resultData.toString());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // A missing or empty data array on page 1 swaps the list for the nothing_data text; on
            // a later page it only raises a no-more-data toast.
            if (jsonArray == null || jsonArray.length() == 0) {
                if (page == 1) {
                    myRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.optJSONObject(i);
                String title = "";
                String titleImg = "";
                String created_at = "";
                String content = "";
                String nick_name = "";
                String headImg = "";
                // flag is overwritten on each row, true only for rows carrying an article object.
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
                // The item's created_at is cut at its first space, so '<day> <time>' is shown as
                // '<day>'.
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
            // Parse errors are only printed; rows added before the failure stay, and the adapter
            // is still set up or notified.
            e.printStackTrace();
        }
        if (adapter == null) {
            // On the first answered response the adapter is created with type code 5 and installed
            // behind a scale-in animation; from then on it is only notified.
            adapter = new CommentMessageAdapter_Tw(context, data, Message_Topic.this, "5");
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
        showCView();
        // A stale failure never gets here; for the newest request, a page above 1 is rolled back
        // one step with a toast, and a page-1 failure swaps the list for the error text.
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
