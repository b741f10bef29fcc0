/*
 * Shows a paged list of hot topics from the find API, with pull-to-refresh, load-more, per-item
 * liking and a detail screen opened on tap. requestData sends a GET with the cached token and the
 * current page. onSuccess parses the response's "data" array into HotTopicBean rows and appends
 * them to the shared data list. It creates the animated adapter on the first response and only
 * notifies it afterwards. The page field is shared by refresh, load-more and onError, which steps
 * it back when a later page fails.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.HotTopicAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.HotTopicBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click, like-click, API and share listener, so every event works on
 * the same data list and page counter.
 */
public class Act_HotTopic extends BaseAct implements HotTopicAdapter.OnClickListener, HotTopicAdapter.OnItemClickListener, ApiCallback, UMShareListener {

    private XRecyclerView xRecyclerView;
    /**
     * Handed to the adapter by reference, so clears and appends here only reach the screen after
     * notifyDataSetChanged.
     */
    private List<HotTopicBean> data = new ArrayList<>();
    private HotTopicAdapter adapter = null;
    private TextView textView;

    /**
     * 1-based page sent with each request; onSuccess and onError both treat page 1 differently
     * from later pages.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_hot_topic;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_travel_hot);
        textView = (TextView) getView(R.id.nothing_data);
        xRecyclerView = (XRecyclerView) getView(R.id.hot_topic_listview);
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        // Converts the shared 10dip dimension to pixels for the gap that SpaceItemDecoration puts
        // between items.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets to page 1 before requesting, so the response rebuilds
                // the list instead of appending; refreshComplete runs as soon as the request is
                // started, not when it returns.
                new Handler().postDelayed(() -> {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // Advances the page before requesting; if that page fails, onError decrements
                    // it so the next load-more asks for the same page again.
                    page += 1;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });
        // The loading view stays up until onSuccess or onError calls showCView.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://travel.example/api/find/hot-topic?token="
                + ACache.get(context).getAsString("token")
                + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        // Called before parsing, so the loading view is dismissed even when the JSON is bad.
        showCView();
        try {
            JSONObject jsonObject = new JSONObject(resultData.toString());
            JSONArray array = jsonObject.optJSONArray("data");
            // An empty first page hides the list, shows the empty-data text and returns without
            // creating an adapter; an empty later page only toasts and falls through, leaving the
            // data unchanged.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }

            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                // getJSONArray throws when "likes" is absent, which jumps to the catch and stops
                // parsing this page, but rows already added stay in the list; isZan is true when
                // the likes array has any entries.
                JSONArray ar = jo.getJSONArray("likes");
                boolean isZan;
                if ((ar.length() == 0) || (ar == null)) {
                    isZan = false;
                } else {
                    isZan = true;
                }

                // The share link is built from the item id, e.g. id 42 gives
                // ".../find_remen_share?id=42"; created_at keeps only its first 16 characters.
                data.add(new HotTopicBean(jo.optInt("id"),
                        jo.optInt("user_id"),
                        jo.optString("head_img"),
                        jo.optString("nickname"),
                        jo.optString("created_at").substring(0, 16),
                        jo.optString("content"),
                        jo.optString("img"),
                        "https://travel.example/home/find/find_remen_share?id="+jo.optInt("id"),
                        jo.optString("comment_num"),
                        jo.optString("like_num"),
                        isZan
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ScaleInAnimationAdapter with setFirstOnly(true) animates each item only the first time
        // it appears; later pages reuse this adapter through notifyDataSetChanged.
        if (adapter == null) {
            adapter = new HotTopicAdapter(context, data, this, this, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            xRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("---->" + errors);
        showCView();
        // A failed later page keeps the rows already shown and rolls page back; only a first-page
        // failure replaces the list with the error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onClickLister(int id, int position, boolean flag) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://travel.example/api/find/hot-topic-like?id=" + id + "&token=" + ACache.get(context).getAsString("token"), "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                data.get(position).setDianZan(!flag);
                if (flag) {
                    data.get(position).setDianzan("" + (Integer.parseInt(data.get(position).getDianzan())-1));
                } else {
                    data.get(position).setDianzan("" + (Integer.parseInt(data.get(position).getDianzan())+1));
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("---->" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // The position received here is one ahead of the list index, so position 1 opens data[0];
        // both ids are passed as strings.
        intent.putExtra("id", "" + data.get(position - 1).getId());
        intent.putExtra("user_id", "" + data.get(position - 1).getUser_id());
        startAct(intent, Act_HotTopicDetail.class);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // The share callbacks only log and toast the platform with a success, failure or cancel
        // message; they do not touch the list.
        Debug.e("plat", "platform" + platform);

        Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Debug.e("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
