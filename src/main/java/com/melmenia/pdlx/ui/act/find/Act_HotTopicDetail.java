/*
 * Shows one hot topic: a header WebView loads the topic's shared page with the token, and the list
 * below pages through its comments, each row being a top comment followed by its replies. New
 * comments and replies are written in an InputBoxDialog. The index field chooses between a new top
 * comment and a reply to the entry at position and comPosition. requestComment snapshots these
 * fields so its success handler changes the right row. A successful post is inserted into the
 * local list without reloading.
 */
package com.melmenia.pdlx.ui.act.find;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.adapter.TravelCommentAdapter;
import com.melmenia.pdlx.bean.TravelCircleComment;
import com.melmenia.pdlx.bean.TravelCircleCommentBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.InputBoxDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_HotTopicDetail extends BaseAct implements TravelCommentAdapter.OnClickListener, InputBoxDialog.InputSelectedListener, ApiCallback {

    /**
     * id is the topic id used in every URL and in the comment post; user_id is the topic author,
     * sent as p_user_id for top comments.
     */
    private String id, user_id;
    private WebView webView;
    private XRecyclerView xRecyclerView;
    private List<TravelCircleCommentBean> data = new ArrayList<>();
    private TravelCommentAdapter adapter = null;

    private int page = 1;
    private InputBoxDialog dialog;
    /**
     * Set when the input dialog is opened; requestComment captures it when the post is sent.
     */
    private int index; //评论:1 回复:0
    /**
     * position indexes data and comPosition indexes that row's comments list, where entry 0 is the
     * top comment itself.
     */
    private int position;
    private int comPosition;

    /**
     * Rebuilt for each row during parsing and again for a new top comment; each row keeps its own
     * list reference.
     */
    private List<TravelCircleComment> comData;

    @Override
    public int initLayoutId() {
        return R.layout.act_hot_topic_detail;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_travel_hot_detail);

        id = getIntent().getStringExtra("id");
        user_id = getIntent().getStringExtra("user_id");

        xRecyclerView = (XRecyclerView) getView(R.id.listview);
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        // Inflated without a parent and added as the list's header, so the WebView scrolls
        // together with the comments.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hot_topic_detail_header, null);
        xRecyclerView.addHeaderView(view);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        webView = (WebView) getView(view, R.id.webView);
        getViewAndClick(R.id.input);
    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears and resets to page 1 before requesting, so the first response rebuilds
                // the list.
                new Handler().postDelayed(() -> {
                    data.clear();
                    page = 1;
                    requestData();
                    adapter.notifyDataSetChanged();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // Unlike the topic list, a failed later page here is not rolled back, so the
                    // next load-more moves on to the following page.
                    page += 1;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });
        // onSuccess here never calls showCView; the loading view ends when the WebView finishes
        // its page or a comment request fails.
        showLoading();
        init();
        requestData();
    }

    private void init() {
        // Turns on JavaScript, DOM storage, database and app cache, with their storage paths in
        // private app directories from getDir mode 0.
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                showCView();
            }
        });

        // The page Act_HotTopic shares; here the token is added.
        webView.loadUrl("https://travel.example/home/find/find_remen_share?id="
                + id
                + "&token="
                + ACache.get(context).getAsString("token"));

        // Creates the cookie sync manager and syncs cookies straight after the page load has
        // started.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://travel.example/api/find/hot-topic-comments?id=" + id + "&token=" + ACache.get(context).getAsString("token")
                + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            JSONObject jsonObject = new JSONObject(resultData.toString());
            JSONArray array = jsonObject.optJSONArray("data");
            // An empty first page just leaves the list empty; only later pages show the
            // no-more-data toast.
            if (array == null || array.length() == 0) {
                if (page != 1) {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }

            for (int i = 0; array != null && i < array.length(); i++) {
                comData = new ArrayList<>();
                JSONObject jo = array.optJSONObject(i);
                JSONObject obj = jo.optJSONObject("user");
                // Each row's comment list starts with the top comment, whose reply-to name is the
                // intent's "name" extra.
                comData.add(new TravelCircleComment(jo.optString("id"),
                        jo.optString("user_id"),
                        jo.optString("p_user_id"),
                        jo.optString("content"),
                        obj.optString("nick_name"),
                        getIntent().getStringExtra("name")));
                JSONArray arrayJsonArray = jo.optJSONArray("comments");
                if (arrayJsonArray != null && arrayJsonArray.length() != 0) {
                    for (int j = 0; j < arrayJsonArray.length(); j++) {
                        JSONObject jObj = arrayJsonArray.optJSONObject(j);
                        JSONObject jObj1 = jObj.optJSONObject("user");
                        // Stays null when the reply has no reply_to_user object.
                        String name = null;
                        if (jObj.optJSONObject("reply_to_user") != null) {
                            JSONObject jsonObj = jObj.optJSONObject("reply_to_user");
                            name = jsonObj.optString("nick_name");
                        }

                        // The first argument here is the reply's p_id, while the top comment above
                        // passes its own id.
                        comData.add(new TravelCircleComment(jObj.optString("p_id"),
                                jObj.optString("user_id"),
                                jObj.optString("p_user_id"),
                                jObj.optString("content"),
                                jObj1.optString("nick_name"),
                                name));
                    }
                }


                data.add(new TravelCircleCommentBean(obj.optString("img"),
                        obj.optString("nick_name"),
                        jo.optString("created_at").split(" ")[0],
                        comData
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built on the first response, even an empty one, and only notified after
        // that.
        if (adapter == null) {
            adapter = new TravelCommentAdapter(context, data, this);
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
        showCView();
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.input:
                dialog = new InputBoxDialog(context, this);
                // index 1 marks a top comment; OnClickListener sets 0 for a reply.
                index = 1;
                delayed();
                break;
        }
    }

    /**
     * Shows the dialog, then calls showKeyboard 300 ms later on the Timer's background thread; the
     * timer cancels itself after that one run.
     */
    private void delayed() {
        dialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.showKeyboard();
                timer.cancel();
            }
        }, 300);
    }

    @Override
    public void OnClickListener(int position, int comPosition) {
        index = 0;
        this.position = position;
        this.comPosition = comPosition;
        // Replying to an entry whose user name matches the cached "name" only shows a toast and
        // opens no dialog.
        if (data.get(position).getComments().get(comPosition).getUserName().equals(ACache.get(context).getAsString("name"))) {
            MyToast.show(context, getResources().getString(R.string.not_comment));
        } else {
            dialog = new InputBoxDialog(context, this);
            delayed();
        }
    }

    @Override
    public void InputSelectedListener(String str) {
        // A top comment is posted with p_id "0" and the topic author as p_user_id; a reply takes
        // both values from the target entry, and only replies are checked for empty text.
        if (index == 1) {
            requestComment(str, "0", user_id);
        } else {
            if (!TextUtils.isEmpty(str)) {
                requestComment(str, data.get(position).getComments().get(comPosition).getCommentId(), data.get(position).getComments().get(comPosition).getUserNameId());
            }
        }
    }

    private void requestComment(String str, String commentId, String userId) {
        Debug.e("----------" + commentId + "-----" + userId);
        ApiHttp apiHttp = new ApiHttp(context);
        // The post uses the "post_token" cache entry, while the GET requests use "token".
        apiHttp.put("id", id);
        apiHttp.put("content", str);
        apiHttp.put("p_id", commentId);
        apiHttp.put("p_user_id", userId);
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        // These copies keep the success handler on the target chosen when the post was sent, even
        // if index or the positions change before it returns.
        final int sentIndex = index;
        final int sentPosition = position, sentComPosition = comPosition;
        apiHttp.postToString("https://travel.example/api/find/hot-topic-comment", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // index and the positions are the ones captured when the post was sent.
                if (sentIndex == 1) {

                    // The new top comment is built from cached profile data, dated with the part
                    // of the current time before the first space, and put first in the list.
                    comData = new ArrayList<>();

                    comData.add(new TravelCircleComment("0",
                            ACache.get(context).getAsString("userId"),
                            "0",
                            str,
                            ACache.get(context).getAsString("name"),
                            getIntent().getStringExtra("name")));
                    data.add(0, new TravelCircleCommentBean(
                            ACache.get(context).getAsString("img"),
                            ACache.get(context).getAsString("name"),
                            MyUtil.getNowTime().split(" ")[0],
                            comData));
                    if (adapter == null) {
                        adapter = new TravelCommentAdapter(context, data, Act_HotTopicDetail.this);
                        xRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Resets the shared index to reply mode after a top comment succeeds.
                    index = 0;
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        // The reply takes the target's comment id and user id, uses the target's
                        // name as the reply-to name, and is added to the end of that row's
                        // comments.
                        TravelCircleComment comment = new TravelCircleComment(data.get(sentPosition).getComments().get(sentComPosition).getCommentId(),
                                ACache.get(context).getAsString("userId"),
                                data.get(sentPosition).getComments().get(sentComPosition).getUserNameId(),
                                str,
                                ACache.get(context).getAsString("name"),
                                data.get(sentPosition).getComments().get(sentComPosition).getUserName());
                        data.get(sentPosition).getComments().add(comment);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("comment------------>" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });

    }
}
