/*
 * Shows the paged comment thread of one activity and lets the user post a top-level comment or
 * reply to an existing one. initData connects pull-to-refresh and load-more to requestData, and
 * onSuccess turns each JSON reply into one bean per top-level comment, holding that comment first
 * and its replies after it. The comment button and a tapped reply target both open an
 * InputBoxDialog. index records which of the two opened it, and position/comPosition record the
 * targeted comment; InputSelectedListener reads these to call requestComment. A successful post is
 * added to data locally instead of refetching.
 */
package com.melmenia.pdlx.ui.act.find;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ActiveDetailAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.TravelCircleComment;
import com.melmenia.pdlx.bean.TravelCircleCommentBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.InputBoxDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动评论
 */
public class Act_ActiveComment extends BaseAct implements ActiveDetailAdapter.OnClickListener, InputBoxDialog.InputSelectedListener, ApiCallback {
    /**
     * Backing list shared with the adapter; each entry is one top-level comment whose comment list
     * starts with the comment itself, followed by its replies.
     */
    private List<TravelCircleCommentBean> data = new ArrayList<>();
    private InputBoxDialog dialog;
    private ActiveDetailAdapter adapter = null;
    /**
     * index is 1 for a new top-level comment and 0 for a reply; position and comPosition locate
     * the reply target as data[position].getComments()[comPosition].
     */
    private int index, position, comPosition;
    private String id, user_id;
    /**
     * 1-based page sent with each fetch; load-more increments it and onError takes the increment
     * back on failure.
     */
    private int page = 1;
    private TextView textView;
    /**
     * Scratch list reassigned for every bean being built, so each bean owns its own list.
     */
    private List<TravelCircleComment> comData;
    private XRecyclerView xRecyclerView;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__active_comment;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.active_comment);
        // id names the activity; user_id is sent as p_user_id for top-level comments.
        id = getIntent().getStringExtra("id");
        user_id = getIntent().getStringExtra("user_id");
        getViewAndClick(R.id.active_detail_comment);
        textView = (TextView) getView(R.id.nothing_data);
        xRecyclerView = (XRecyclerView) getView(R.id.listview);
        // A one-column grid behaves as a vertical list.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        //定制加载更多事项
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the rows are cleared and page reset to 1 before
                // refetching, so the first page is not appended after the old rows;
                // refreshComplete runs as soon as the request is started, not when its reply
                // arrives.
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
                    // Incremented before requestData so the next page is asked for.
                    page++;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // GET with the activity id, the cached "token" and the current page; this activity's
        // onSuccess/onError receive the reply.
        apiHttp.getToString("https://api.example/api/find/activity-article-comments?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONObject obj = new JSONObject(resultData.toString());
            JSONArray array = obj.optJSONArray("data");
            // A missing or empty data array on page 1 means there are no comments, so the
            // empty-state text replaces the list; on a later page it only means the end was
            // reached.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    textView.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // The null check is repeated here because the empty branch above does not return.
            for (int i = 0; array != null && i < array.length(); i++) {
                comData = new ArrayList<>();
                JSONObject jsonObject = array.optJSONObject(i);
                JSONObject userObj = jsonObject.optJSONObject("user");
                // The top-level comment goes first; its last field is the "name" extra from the
                // launching intent.
                comData.add(new TravelCircleComment(jsonObject.optString("id"), jsonObject.optString("user_id"), jsonObject.optString("p_user_id"), jsonObject.optString("content"), userObj.optString("nick_name"), getIntent().getStringExtra("name")));
                JSONArray array1 = jsonObject.optJSONArray("comments");
                if (array1 != null && array1.length() != 0) {
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject jsonObject1 = array1.optJSONObject(j);
                        JSONObject userObj1 = jsonObject1.optJSONObject("user");
                        String res = null;
                        if (jsonObject1.optJSONObject("reply_to_user") != null) {
                            JSONObject object = jsonObject1.optJSONObject("reply_to_user");
                            res = object.optString("nick_name");
                        }
                        // Replies carry p_id, the parent comment id, as their first field, and
                        // reply_to_user's nick name, or null when that object is absent.
                        comData.add(new TravelCircleComment(jsonObject1.optString("p_id"), jsonObject1.optString("user_id"), jsonObject1.optString("p_user_id"), jsonObject1.optString("content"), userObj1.optString("nick_name"), res));
                    }
                }
                // created_at is cut at its first space so only the part before it is shown, e.g.
                // "D T" becomes "D".
                data.add(new TravelCircleCommentBean(userObj.optString("img"), userObj.optString("nick_name"), jsonObject.optString("created_at").split(" ")[0], comData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first reply creates the adapter inside a scale-in animator that animates items only
        // on first appearance, for 500 ms with a mild overshoot; later pages only notify, since
        // they were appended to the same list.
        if (adapter == null) {
            adapter = new ActiveDetailAdapter(context, data, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            xRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A failure on a later page steps the page back and shows a toast; on page 1 it hides the list
     * and shows the network-error text.
     */
    @Override
    public void onError(String errors) {
        showCView();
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
        switch (v.getId()) {
            case R.id.active_detail_comment:
                dialog = new InputBoxDialog(context, this);
                index = 1;
                delayed();
                break;
        }
    }

    //弹出软键盘
    private void delayed() {
        // The keyboard is requested 300 ms after show, on the Timer's thread; cancelling inside
        // run ends that timer after its single task.
        dialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                dialog.showKeyboard();
                timer.cancel();
            }
        }, 300);
    }

    @Override
    public void OnClickListener(int position, int comPosition) {
        // Reply mode is set before the own-comment check, so index is 0 even when no dialog opens.
        index = 0;
        this.position = position;
        this.comPosition = comPosition;
        // A comment whose user name equals the cached "name" of the current user cannot be replied
        // to; a toast is shown instead.
        if (data.get(position).getComments().get(comPosition).getUserName().equals(ACache.get(context).getAsString("name"))) {
            MyToast.show(context, getResources().getString(R.string.not_comment));
        } else {
            dialog = new InputBoxDialog(context, this);
            delayed();
        }
    }

    /**
     * 输入框的回调
     *
     * @param content
     */
    @Override
    public void InputSelectedListener(String content) {
        if (index == 1) {
            // A top-level comment uses "0" as parent id and the activity owner's user_id; only the
            // reply branch skips empty text.
            requestComment(content, "0", user_id);
        } else {
            if (!TextUtils.isEmpty(content)) {
                requestComment(content, data.get(position).getComments().get(comPosition).getCommentId(), data.get(position).getComments().get(comPosition).getUserNameId());
            }
        }
    }

    private void requestComment(String content, String commentId, String userId) {
        Debug.e("----------" + commentId + "-----" + userId);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id);
        apiHttp.put("content", content);
        apiHttp.put("p_id", commentId);
        apiHttp.put("p_user_id", userId);
        // Posting uses the cached "post_token", a different cache key from the "token" used by the
        // GET.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        final int sentIndex = index;
        apiHttp.postToString("https://api.example/api/find/activity-article-comment", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Makes the list visible again in case the empty-state text was showing.
                xRecyclerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // index is the one captured when the request was sent; position and comPosition are
                // read when the response arrives.
                if (sentIndex == 1) {
                    // Built from cached user data and the current date, and inserted at index 0 so
                    // it appears first.
                    comData = new ArrayList<>();
                    comData.add(new TravelCircleComment("0", ACache.get(context).getAsString("userId"), "0", content, ACache.get(context).getAsString("name"), getIntent().getStringExtra("name")));
                    data.add(0, new TravelCircleCommentBean(ACache.get(context).getAsString("img"), ACache.get(context).getAsString("name"), MyUtil.getNowTime().split(" ")[0], comData));
                    // If no page had loaded yet, a plain adapter is set, without the animation
                    // wrapper used in onSuccess.
                    if (adapter == null) {
                        adapter = new ActiveDetailAdapter(context, data, Act_ActiveComment.this);
                        xRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    index = 0;
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        // The local reply copies the target's id, author id and name, the same
                        // fields a fetched reply carries, and is appended to that comment's list.
                        TravelCircleComment comment = new TravelCircleComment(data.get(position).getComments().get(comPosition).getCommentId(), ACache.get(context).getAsString("userId"), data.get(position).getComments().get(comPosition).getUserNameId(), content, ACache.get(context).getAsString("name"), data.get(position).getComments().get(comPosition).getUserName());
                        data.get(position).getComments().add(comment);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("comment------------>" + errors);
                // A failed post only shows a toast; data is left unchanged.
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }
}
