/*
 * Shows one commented article and a paged list of its comments with their replies, and posts new
 * comments and replies. The type extra picks a base path from PATHS for both the list request and
 * the post. Tapping the input box comments on the article. Tapping a listed comment first stores
 * its id and author in pId and pUserId, then opens InputBoxDialog. InputSelectedListener posts the
 * text with those two values and reloads the list from page 1.
 */
package com.melmenia.pdlx.ui.act.my;

import android.os.Handler;
import android.text.Html;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MyCommentAdapter_Two;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.Comment_Tw;
import com.melmenia.pdlx.bean.MyCommentBean_Tw;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.InputBoxDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A commented article (from CommentMessageAdapter_Tw) and the comments on it, where the user can
 * comment or reply. Extra "type" "1"-"5" is the Act_MyMessage tab: travel notes, travel circle,
 * encounters, activities, topics; each has its own comment list and comment post.
 */
public class Act_CommentDetail extends BaseAct implements MyCommentAdapter_Two.OnClickListener, InputBoxDialog.InputSelectedListener,
        XRecyclerView.LoadingListener, ApiCallback {
    /** Comment post path per type; the list path adds an "s". */
    private static final String[] PATHS = {"travel/note-comment", "find/travel-circle-comment", "find/meet-article-comment",
            "find/activity-article-comment", "find/hot-topic-comment"};
    private XRecyclerView xRecyclerView;
    private TextView textView;
    private List<MyCommentBean_Tw> data = new ArrayList<>();
    private MyCommentAdapter_Two adapter;
    /**
     * id is the article's id; pId and pUserId hold the comment and user that the next post
     * answers, set by input just before the dialog opens.
     */
    private String id, path, pId, pUserId;
    /**
     * Page of comments to fetch next, starting at 1.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_comment_detail;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.comment_detail_title);
        id = getIntent().getStringExtra("id");
        // Example: type "3" selects index 2, "find/meet-article-comment". A non-numeric type, or
        // one outside 1 to 5, throws here.
        path = PATHS[Integer.parseInt(getIntent().getStringExtra("type")) - 1];
        ((TextView) getView(R.id.comment_title)).setText(getIntent().getStringExtra("name"));
        ((TextView) getView(R.id.comment_time)).setText(getIntent().getStringExtra("act_time"));
        ((TextView) getView(R.id.comment_content)).setText(Html.fromHtml(getIntent().getStringExtra("act_content")));
        // Image paths from the extras are relative and are joined to the host here; a failed load
        // shows the placeholder.
        Glide.with(context).load("http://app.example" + getIntent().getStringExtra("header")).error(R.drawable.icon_img_load_style1)
                .into((CircleImageView) getView(R.id.comment_header));
        Glide.with(context).load("http://app.example" + getIntent().getStringExtra("img")).error(R.drawable.icon_img_load_style1)
                .into((ImageView) getView(R.id.comment_img));
        setOnClickListener(R.id.comment_input);
        textView = getView(R.id.nothing_data);
        xRecyclerView = getView(R.id.listview);
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dip_10)));
        xRecyclerView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        adapter = new MyCommentAdapter_Two(context, data, this);
        xRecyclerView.setAdapter(adapter);
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        // Example: type "1" requests travel/note-comments with the article id, the cached token
        // and the page.
        new ApiHttp(context).getToString("https://app.example/api/" + path + "s?id=" + id + "&token="
                + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.comment_input) {
            // A new comment on the article answers the user the listed comment was addressed to.
            input("0", getIntent().getStringExtra("p_user_id"));
        }
    }

    @Override
    public void OnClickListener(int i, int j) {
        Comment_Tw comment = data.get(i).getComments().get(j);
        // Replying to one's own comment is refused with a toast; the comment's user id is compared
        // against the cached userId.
        if (comment.getUserNameId().equals(ACache.get(context).getAsString("userId"))) {
            MyToast.show(context, getString(R.string.not_comment));
        } else {
            // Passes the tapped comment's id and author as the parent and the user being answered.
            input(comment.getCommentId(), comment.getUserNameId());
        }
    }

    private void input(String pId, String pUserId) {
        this.pId = pId;
        this.pUserId = pUserId;
        InputBoxDialog dialog = new InputBoxDialog(context, this);
        dialog.show();
        dialog.showKeyboard();
    }

    @Override
    public void InputSelectedListener(String content) {
        // TextUtils.isEmpty treats null and "" alike, so neither is posted.
        if (TextUtils.isEmpty(content)) {
            MyToast.show(context, getString(R.string.input_content));
            return;
        }
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id);
        apiHttp.put("content", content);
        apiHttp.put("p_id", pId);
        apiHttp.put("p_user_id", pUserId);
        // Posting uses the separately cached post_token, not the token that the list reads use.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://app.example/api/" + path, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // After a successful post, the list is cleared and fetched again from page 1, so
                // it is rebuilt from the server's current comments.
                data.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestData();
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onRefresh() {
        // The one-second delay runs on a Handler bound to this thread's looper. The list empties
        // before page 1 is fetched again.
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
            // The page steps forward before the fetch; onError steps it back if that page fails.
            page++;
            requestData();
            xRecyclerView.loadMoreComplete();
        }, 1000);
    }

    /** Each row: the comment, then its replies (p_id = the row's id, reply_to_user = whom). */
    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONArray array = new JSONObject(String.valueOf(resultData)).optJSONArray("data");
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                return;
            }
            textView.setVisibility(View.GONE);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                JSONObject user = row.optJSONObject("user");
                // A row without a user object gets an empty nick and avatar instead of failing.
                String nick = user == null ? "" : user.optString("nick_name");
                List<Comment_Tw> comments = new ArrayList<>();
                // The row's own comment comes first in comments, with a null reply-to name, and
                // its replies follow.
                comments.add(new Comment_Tw(row.optString("id"), row.optString("user_id"), row.optString("p_user_id"), row.optString("content"), nick, null));
                JSONArray replies = row.optJSONArray("comments");
                // A missing comments array adds no replies.
                for (int j = 0; replies != null && j < replies.length(); j++) {
                    JSONObject reply = replies.getJSONObject(j);
                    JSONObject from = reply.optJSONObject("user");
                    JSONObject to = reply.optJSONObject("reply_to_user");
                    comments.add(new Comment_Tw(reply.optString("p_id"), reply.optString("user_id"), reply.optString("p_user_id"), reply.optString("content"),
                            from == null ? "" : from.optString("nick_name"), to == null ? "" : to.optString("nick_name")));
                }
                // Only the part of created_at before the first space is kept; a value without a
                // space is kept whole.
                data.add(new MyCommentBean_Tw(user == null ? "" : user.optString("img"), nick, row.optString("created_at").split(" ")[0], comments));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        // A failed later page keeps the list and rolls the page back; a failed first page shows
        // the error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
    }
}
