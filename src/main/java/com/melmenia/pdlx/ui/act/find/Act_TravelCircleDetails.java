/*
 * Shows one travel-circle post with its paged comment thread, and lets the user like the post, add
 * a comment or reply to one. initView builds the list and its header, and initData fills that
 * header from intent extras, sets up pull-to-refresh and load-more, then requests page 1.
 * onSuccess turns each JSON entry into a TravelCircleCommentBean, appends it to data and binds or
 * refreshes the adapter. Clicks open an InputBoxDialog, with index recording whether the text is a
 * new comment or a reply; InputSelectedListener passes it to requestComment, whose success edits
 * data in place instead of reloading. A like toggles isLike and the counter only after the server
 * answers.
 */
package com.melmenia.pdlx.ui.act.find;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.adapter.TravelCommentAdapter;
import com.melmenia.pdlx.bean.TravelCircleComment;
import com.melmenia.pdlx.bean.TravelCircleCommentBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.InputBoxDialog;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.gridlayout.view.NineGridLayout;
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

public class Act_TravelCircleDetails extends BaseAct implements TravelCommentAdapter.OnClickListener, InputBoxDialog.InputSelectedListener, ApiCallback {
    private TravelCommentAdapter adapter = null;

    /**
     * Backing list handed to TravelCommentAdapter; refresh clears it, later pages append to it,
     * and a new comment is inserted at index 0.
     */
    private List<TravelCircleCommentBean> data = new ArrayList<>();
    /**
     * Rebuilt for every bean: the top-level comment first, followed by its replies.
     */
    private List<TravelCircleComment> comData;
    private XRecyclerView xRecyclerView;
    /**
     * 1-based page sent with each list request; onSuccess uses page 1 to tell a first load from
     * load-more.
     */
    private int page = 1;
    private String user_id;
    private InputBoxDialog dialog;
    private boolean isLike;
    private CircleImageView header;
    private TextView tv_name, tv_time, tv_desc, tv_comment, tv_dianZan;
    private NineGridLayout gridView;
    private String id;
    private List<GridModel> mList = new ArrayList<>();
    private List<String> mUrls;
    /**
     * position and comPosition locate the comment being replied to, as
     * data.get(position).getComments().get(comPosition).
     */
    private int position;
    private int comPosition;
    private int index;// 1 新评论。  0 回复

    @Override
    public int initLayoutId() {
        return R.layout.act_travecircledetail;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        user_id = getIntent().getStringExtra("user_id");
        mUrls = getIntent().getStringArrayListExtra("img");
        isLike = getIntent().getBooleanExtra("isLike", false);
        setBackTitle(R.string.find_travel_detail);

        getViewAndClick(R.id.input);
        xRecyclerView = (XRecyclerView) getView(R.id.listview);
        // A single-span grid, so the comment beans are laid out as one column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        // Inflated without a parent and added as the list header, so the post's own views scroll
        // with the comments and are found through getView(view, ...).
        View view = LayoutInflater.from(context).inflate(R.layout.layout_travel_cricle_detail_header, null);
        xRecyclerView.addHeaderView(view);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        header = (CircleImageView) getView(view, R.id.header);
        tv_name = (TextView) getView(view, R.id.name);
        tv_time = (TextView) getView(view, R.id.time);
        tv_desc = (TextView) getView(view, R.id.desc);
        // getViewAndClick also routes taps on the comment and like counters to onViewClick.
        tv_comment = (TextView) getViewAndClick(view, R.id.comment_num);
        tv_dianZan = (TextView) getViewAndClick(view, R.id.dian_zan_num);

        gridView = (NineGridLayout) getView(view, R.id.gridview);
    }

    @Override
    public void initData() {
        // The "name" extra decides whether the post header is shown at all; without it every
        // header view is hidden and only the comments load.
        if (getIntent().getStringExtra("name") != null) {
            Glide.with(context).load("http://app.example" + getIntent().getStringExtra("header")).error(R.drawable.icon_img_load_style1).into(header);
            tv_name.setText(getIntent().getStringExtra("name"));
            tv_time.setText(getIntent().getStringExtra("time"));
            tv_desc.setText(getIntent().getStringExtra("content"));
            tv_comment.setText(getIntent().getStringExtra("commentNum"));
            tv_dianZan.setText(getIntent().getStringExtra("likes"));
            if (isLike) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or the icon would not be drawn.
                drawable.setBounds(0, //left
                        0, //top
                        drawable.getMinimumWidth(), //right
                        drawable.getMinimumHeight());  //bottom
                tv_dianZan.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
                drawable.setBounds(0, //left
                        0, //top
                        drawable.getMinimumWidth(), //right
                        drawable.getMinimumHeight());  //bottom
                tv_dianZan.setCompoundDrawables(drawable, null, null, null);
            }
            // A single GridModel receives every URL, and mList gets a reference to it per URL, so
            // mList.get(0) already holds the full list; with 3 URLs mList has 3 entries pointing
            // at one model.
            GridModel model = new GridModel();
            for (int i = 0; mUrls != null && i < mUrls.size(); i++) {
                model.urlList.add(mUrls.get(i));
                mList.add(model);
            }
            if (!mList.isEmpty()) {
                gridView.setIsShowAll(mList.get(0).isShowAll);
                gridView.setUrlList(mList.get(0).urlList);
            }
        } else {
            tv_name.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_desc.setVisibility(View.GONE);
            tv_comment.setVisibility(View.GONE);
            tv_dianZan.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The request runs asynchronously, so notifyDataSetChanged here only shows the
                // cleared list; the new page arrives later through onSuccess.
                new Handler().postDelayed(() -> {
                    data.clear();
                    page = 1;
                    requestData();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // page is raised before the request, so the server is asked for the next page;
                    // an empty reply is reported by onSuccess but page is not stepped back.
                    page++;
                    requestData();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    xRecyclerView.loadMoreComplete();

                }, 1000);
            }
        });
        // The loading state is ended by showCView in onSuccess or onError.
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Results come back to this activity's onSuccess or onError; the cached token and the
        // current page travel as query parameters.
        apiHttp.getToString("https://app.example/api/find/travel-circle-comments" + "?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);

    }

    @Override
    public void onSuccess(Object resultData) {
        // Runs for every page and for refreshes, so the loading state ends even when parsing
        // fails.
        showCView();
        try {
            JSONArray array = new JSONObject(resultData.toString()).optJSONArray("data");
            // An empty first page shows nothing; only an empty later page reports that there is no
            // more data.
            if ((array == null || array.length() == 0) && page != 1) {
                MyToast.show(context, getResources().getString(R.string.no_more_data));
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                comData = new ArrayList<>();
                JSONObject object1 = array.optJSONObject(i);
                JSONObject object2 = object1.optJSONObject("user");
                // The top-level comment is stored with the post author's name from the "name"
                // extra as the name it answers.
                com.melmenia.pdlx.bean.TravelCircleComment c = new com.melmenia.pdlx.bean.TravelCircleComment(object1.optString("id"), object1.optString("user_id"), object1.optString("p_user_id"),
                        object1.optString("content"), object2.optString("nick_name"), getIntent().getStringExtra("name"));
                comData.add(c);
                JSONArray array1 = object1.optJSONArray("comments");
                if (array1 == null || array1.length() == 0) {
                } else {
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject object3 = array1.optJSONObject(j);
                        JSONObject object4 = object3.optJSONObject("user");
                        String userName = null;
                        // A reply without a "reply_to_user" object keeps userName null.
                        if (object3.optJSONObject("reply_to_user") != null) {
                            JSONObject object5 = object3.optJSONObject("reply_to_user");
                            userName = object5.optString("nick_name");
                        }

                        // Replies are stored under their "p_id", the id of what they answer,
                        // rather than their own id.
                        com.melmenia.pdlx.bean.TravelCircleComment c2 = new com.melmenia.pdlx.bean.TravelCircleComment(object3.optString("p_id"), object3.optString("user_id"), object3.optString("p_user_id"),
                                object3.optString("content"), object4.optString("nick_name"), userName);
                        comData.add(c2);
                    }
                }
                // split(" ")[0] keeps the text before the first space, so a "day time" value shows
                // only its day part.
                data.add(new TravelCircleCommentBean(object2.optString("img"), object2.optString("nick_name"), object1.optString("created_at").split(" ")[0], comData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first result creates the adapter wrapped in a ScaleInAnimationAdapter that animates
        // only first appearances over 500 ms; later results just notify the existing adapter.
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
        showCView();
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Tapping the comment counter and the input bar both start a top-level comment, marked
            // by index 1.
            case R.id.comment_num:
                dialog = new InputBoxDialog(context, this);
                index = 1;
                delayed();
                break;
            case R.id.input:
                dialog = new InputBoxDialog(context, this);
                index = 1;
                delayed();
                break;
            case R.id.dian_zan_num:
                requestLike();
                break;
        }
    }

    private void delayed() {
        dialog.show();
        // The timer is cancelled inside its own task, so its background thread ends after the
        // single run; showKeyboard therefore runs on that thread, not the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                //在这里展示键盘
                dialog.showKeyboard();
                timer.cancel();
            }
        }, 300);//延时弹出键盘，对话框刚显示时不能马上弹出键盘
    }

    /**
     * Tells the server about the like on this post; the local icon and count change only in
     * onSuccess, and onError leaves them as they were.
     */
    private void requestLike() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/travel-circle-like" + "?id=" + id + "&token=" + ACache.get(context).getAsString("token"), "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // isLike picks the direction: liked goes back to the plain icon and the count
                // drops by one, so a label of 12 becomes 11, otherwise it becomes 13.
                if (isLike) {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
                    drawable.setBounds(0, //left
                            0, //top
                            drawable.getMinimumWidth(), //right
                            drawable.getMinimumHeight());  //bottom
                    tv_dianZan.setCompoundDrawables(drawable, null, null, null);
                    // The label must hold a plain integer, since parseInt throws on any other
                    // text.
                    tv_dianZan.setText((Integer.parseInt(tv_dianZan.getText().toString().trim()) - 1) + "");
                    isLike = false;
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
                    drawable.setBounds(0, //left
                            0, //top
                            drawable.getMinimumWidth(), //right
                            drawable.getMinimumHeight());  //bottom
                    tv_dianZan.setCompoundDrawables(drawable, null, null, null);
                    tv_dianZan.setText((Integer.parseInt(tv_dianZan.getText().toString().trim()) + 1) + "");
                    isLike = true;
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("---->" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void OnClickListener(int position, int comPosition) {
        index = 0;
        this.position = position;
        this.comPosition = comPosition;
        // A comment whose author name equals the cached user name cannot be replied to; a toast
        // appears and no dialog opens.
        if (data.get(position).getComments().get(comPosition).getUserName().equals(ACache.get(context).getAsString("name"))) {
            MyToast.show(context, getResources().getString(R.string.not_comment));
        } else {
            dialog = new InputBoxDialog(context, this);
            // Unlike the top-level path, the dialog is shown without the delayed keyboard call.
            dialog.show();
        }
    }

    @Override
    public void InputSelectedListener(String str) {
        // A top-level comment always goes out with parent id "0" and the post owner as parent
        // user; only the reply branch skips empty text.
        if (index == 1) {
            requestComment(str, "0", user_id);
        } else if (!TextUtils.isEmpty(str)) {
            // The reply answers the chosen comment's id and its author's user id.
            requestComment(str, data.get(position).getComments().get(comPosition).getCommentId(), data.get(position).getComments().get(comPosition).getUserNameId());
        }
    }


    private void requestComment(String str, String commentId, String userId) {
        Debug.e("----------" + commentId + "-----" + userId);
        // Copies of the selection are kept so the callback updates the comment that was sent even
        // if another one is chosen meanwhile.
        final int sentIndex = index;
        final int sentPosition = position;
        final int sentComPosition = comPosition;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id);
        apiHttp.put("content", str);
        apiHttp.put("p_id", commentId);
        apiHttp.put("p_user_id", userId);
        // The write request uses the "post_token" cache entry, not the "token" entry that the read
        // requests use.
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://app.example/api/find/travel-circle-comment", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // index is taken when the request was sent, not when the response arrives. A dialog
                // opened in between does not change which branch runs.
                if (sentIndex == 1) {
                    // The server reply is not parsed; the new comment is built locally from cached
                    // user data and the sent text, so it appears without reloading the page.
                    comData = new ArrayList<>();
                    comData.add(new com.melmenia.pdlx.bean.TravelCircleComment("0", ACache.get(context).getAsString("userId"), "0", str, ACache.get(context).getAsString("name"), getIntent
                            ().getStringExtra("name")));
                    // Inserted at the head of data with today's date, cut at the first space like
                    // the loaded dates.
                    data.add(0, new TravelCircleCommentBean(ACache.get(context).getAsString("img"), ACache.get(context).getAsString("name"), MyUtil.getNowTime().split(" ")[0], comData));
                    // If no page has loaded yet, a plain adapter is set, without the scale-in
                    // wrapper that onSuccess uses.
                    if (adapter == null) {
                        adapter = new TravelCommentAdapter(context, data, Act_TravelCircleDetails.this);
                        xRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // index is reset so that a later input counts as a reply unless a top-level
                    // entry point sets it back to 1.
                    index = 0;
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        // The new reply answers the selected comment, using its id, its author's
                        // id and its author's name.
                        com.melmenia.pdlx.bean.TravelCircleComment c = new com.melmenia.pdlx.bean.TravelCircleComment(data.get(sentPosition).getComments().get(sentComPosition).getCommentId(), ACache.get(context).getAsString("userId"), data.get
                                (sentPosition).getComments() .get(sentComPosition).getUserNameId(), str, ACache.get(context).getAsString("name"), data.get(sentPosition) .getComments() .get(sentComPosition).getUserName());
                        // Appended to the end of the chosen bean's list, so it shows after the
                        // replies already there.
                        data.get(sentPosition).getComments().add(c);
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
