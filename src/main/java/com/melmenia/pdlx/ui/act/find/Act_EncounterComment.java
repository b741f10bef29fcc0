/*
 * Shows a paged list of comments with nested replies for one travel note or one encounter article,
 * and posts new comments and replies. The "type" extra chooses the list and post endpoints.
 * requestData then fetches the current page into the shared data list that the adapter displays.
 * The activity itself is the callback for list loads, so onSuccess appends each page; posting uses
 * its own callback and adds the new entry locally instead of fetching again. The index field
 * records whether the open input dialog is for a top-level comment or a reply, and position and
 * comPosition name the entry being answered.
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
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.adapter.TravelCommentAdapter;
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

public class Act_EncounterComment extends BaseAct implements TravelCommentAdapter.OnClickListener, InputBoxDialog.InputSelectedListener, ApiCallback {
    private XRecyclerView xRecyclerView;
    private TravelCommentAdapter adapter = null;
    /**
     * One bean per top-level comment. Its list starts with the comment itself, followed by its
     * replies. The adapter holds this same list object, so changes are made in place and followed
     * by notifyDataSetChanged.
     */
    private List<TravelCircleCommentBean> data = new ArrayList<>();
    /**
     * Scratch list rebuilt for each parsed comment and each new top-level post, then handed into
     * that bean.
     */
    private List<TravelCircleComment> comData;
    private InputBoxDialog dialog;
    private TextView textView;
    private String id, url, addUrl, user_id, type;
    /**
     * page starts at 1; refresh resets it to 1 and each load-more adds one.
     */
    private int position, comPosition, index, page = 1;     //0表示回复,1表示评论

    @Override
    public int initLayoutId() {
        return R.layout.act_encounter_comment;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        user_id = getIntent().getStringExtra("user_id");
        type = getIntent().getStringExtra("type");
        getViewAndClick(R.id.encounter_detail_comment);
        xRecyclerView = (XRecyclerView) getView(R.id.listview);
        textView = (TextView) getView(R.id.nothing_data);
        // A span count of 1 gives a single column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // Only "yj" and "encounter" set the title and both endpoints.
        if (type.equals("yj")) {
            setBackTitle(R.string.travel_comment);
            url = "travel/note-comments";
            addUrl = "travel/note-comment";
        } else if (type.equals("encounter")) {
            setBackTitle(R.string.encounter_comment);
            url = "find/meet-article-comments";
            addUrl = "find/meet-article-comment";
        }
    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 1 s delay, the list is cleared, page is reset and page 1 is requested.
                // refreshComplete runs as soon as the request is issued; the rows arrive later in
                // onSuccess.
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
                    // Moves to the next page before requesting it; the new rows are appended to
                    // data.
                    page = page + 1;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });
        // The loading view stays until onSuccess or onError calls showCView.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        //获取评论
        ApiHttp apiHttp = new ApiHttp(context);
        // For example, type "yj" at page 2 requests travel/note-comments with the id, the cached
        // "token" and page=2.
        apiHttp.getToString("https://panda.example/api/" + url + "?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray array = object.optJSONArray("data");
            // An empty first page shows the empty-state text instead of the list, and an empty
            // later page only toasts. The loop below then adds nothing, but the adapter is still
            // set up or notified.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    textView.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // The first entry of each group stores the comment's id, author id, p_user_id, content
            // and author nick name, with the launching intent's "name" as the name it answers.
            for (int i = 0; array != null && i < array.length(); i++) {
                comData = new ArrayList<>();
                JSONObject oneObj = array.optJSONObject(i);
                JSONObject userObj = oneObj.optJSONObject("user");
                String commentId = oneObj.optString("id");
                String userNameId = oneObj.optString("user_id");
                String nameId = oneObj.optString("p_user_id");
                String comContent = oneObj.optString("content");
                String name = userObj.optString("nick_name");
                comData.add(new TravelCircleComment(commentId, userNameId, nameId, comContent, name, getIntent().getStringExtra("name")));
                JSONArray comArray = oneObj.optJSONArray("comments");
                if (comArray != null && comArray.length() != 0) {
                    for (int j = 0; j < comArray.length(); j++) {
                        JSONObject comObj = comArray.optJSONObject(j);
                        JSONObject comUserObj = comObj.optJSONObject("user");
                        // Stays null when the reply has no reply_to_user object.
                        String userName = null;
                        if (comObj.optJSONObject("reply_to_user") != null) {
                            JSONObject toUserObj = comObj.optJSONObject("reply_to_user");
                            userName = toUserObj.optString("nick_name");
                        }
                        // A reply stores its p_id as its comment id, so answering a reply (say
                        // p_id "12") posts under the same parent "12".
                        comData.add(new TravelCircleComment(comObj.optString("p_id"), comObj.optString("user_id"), comObj.optString("p_user_id"), comObj.optString("content"), comUserObj.optString("nick_name"), userName));
                    }
                }
                // Keeps only the part of created_at before the first space, the date of a "date
                // time" value.
                data.add(new TravelCircleCommentBean(userObj.optString("img"), userObj.optString("nick_name"), oneObj.optString("created_at").split(" ")[0], comData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first load builds the adapter inside a ScaleInAnimationAdapter that animates each
        // item's first appearance for 500 ms; later loads only notify the inner adapter.
        if (adapter == null) {
            adapter = new TravelCommentAdapter(context, data, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            xRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        // A failed load on any page replaces the list with the net_error text.
        Debug.e("----" + errors);
        showCView();
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.encounter_detail_comment:
                dialog = new InputBoxDialog(context, this);
                // Marks the dialog as a top-level comment before it opens, so
                // InputSelectedListener posts with p_id "0".
                index = 1;
                delayed();
                break;
        }
    }

    /**
     * Shows the dialog, then calls showKeyboard once after 300 ms on the Timer's own thread, and
     * the task cancels its timer after that single run.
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
    public void updateUI() {

    }

    @Override
    public void OnClickListener(int position, int comPosition) {
        index = 0;
        this.position = position;
        this.comPosition = comPosition;
        // Blocks replying to an entry whose author name equals the cached "name". index, position
        // and comPosition are set before this check.
        if (data.get(position).getComments().get(comPosition).getUserName().equals(ACache.get(context).getAsString("name"))) {
            MyToast.show(context, getResources().getString(R.string.not_comment));
        } else {
            dialog = new InputBoxDialog(context, this);
            delayed();
        }
    }

    @Override
    public void InputSelectedListener(String str) {
        //评论
        if (index == 1) {
            // Top-level post: parent id "0", and the target user is the "user_id" extra. Only the
            // reply branch below skips empty text.
            requestComment(str, "0", user_id);
        } else {
            //回复
            if (!TextUtils.isEmpty(str)) {
                // Reply: the parent id and target user come from the tapped entry.
                requestComment(str, data.get(position).getComments().get(comPosition).getCommentId(), data.get(position).getComments().get(comPosition).getUserNameId());
            }
        }
    }

    /**
     * 请求添加评论
     *
     * @param str 评论内容
     * @param p_u 上一级评论id
     */
    private void requestComment(final String str, String p_u, String user_id) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id);
        apiHttp.put("content", str);
        apiHttp.put("p_id", p_u);
        apiHttp.put("p_user_id", user_id);
        // Posting reads the "post_token" cache entry, while list loading uses "token".
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        // Captured at send time so the success branch follows the kind of post that was sent, even
        // if index changes before the reply arrives.
        final int sentIndex = index;
        apiHttp.postToString("https://panda.example/api/" + addUrl, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                xRecyclerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                if (sentIndex == 1) {
                    comData = new ArrayList<>();
                    // The new entry is built locally with id "0" from cached user data and today's
                    // date, then inserted at the top. Nothing is read from the server reply.
                    comData.add(new TravelCircleComment("0", ACache.get(context).getAsString("userId"), "0", str, ACache.get(context).getAsString("name"), getIntent().getStringExtra("name")));
                    data.add(0, new TravelCircleCommentBean(ACache.get(context).getAsString("img"), ACache.get(context).getAsString("name"), MyUtil.getNowTime().split(" ")[0], comData));
                    // If no list load has succeeded yet, the adapter is created here without the
                    // animation wrapper.
                    if (adapter == null) {
                        adapter = new TravelCommentAdapter(context, data, Act_EncounterComment.this);
                        xRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    index = 0;
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        // The appended reply copies the tapped entry's comment id and author as
                        // its parent and target, so a later reply to it posts under the same
                        // parent.
                        TravelCircleComment comment = new TravelCircleComment(data.get(position).getComments().get(comPosition).getCommentId(), ACache.get(context).getAsString("userId"),
                                data.get(position).getComments().get(comPosition).getUserNameId(), str, ACache.get(context).getAsString("name"), data.get(position).getComments().get(comPosition).getUserName());
                        data.get(position).getComments().add(comment);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errors) {
                // On failure only a toast is shown; the list is left as it was.
                Debug.e("comment------------>" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }
}
