/*
 * Shows one user's home page: a profile header over a paged list of that user's posts, loaded as
 * JSON for the "id" extra. initView builds the list and its header, and initData wires refresh and
 * load-more before sending the first request. Each response reaches onSuccess, which uses jsonData
 * to fill two index-aligned lists: data holds post beans and mList holds each post's image URLs.
 * Liking a post adjusts that post's count and the header total, and tapping a post opens its
 * detail screen.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MasterHomeAdapter;
import com.melmenia.pdlx.bean.MasterHomeBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MasterHome extends BaseAct implements MasterHomeAdapter.OnClickListener, MasterHomeAdapter.OnItemClickListener
        , ApiCallback {

    private XRecyclerView xRecyclerView;
    /**
     * Post beans in response order; index i matches mList index i because jsonData adds to both in
     * the same loop pass.
     */
    private List<MasterHomeBean> data = new ArrayList<>();
    /**
     * Stays null until the first successful response creates it in onSuccess.
     */
    private MasterHomeAdapter adapter = null;
    private String id;
    /**
     * Page number sent with each request, starting at 1; refresh resets it to 1 and load-more
     * increments it before requesting.
     */
    private int page = 1;
    private TextView nick, editNum, zanNum;
    private CircleImageView header;
    /**
     * One GridModel per post holding its image URLs, kept in step with data.
     */
    private List<GridModel> mList = new ArrayList<>();
    /**
     * Placeholder shown in place of the list when the first page is empty or the request fails.
     */
    private TextView textView;
    /**
     * Header like total, kept locally so a like toggle can adjust it without refetching.
     */
    private int likesNum;

    @Override
    public int initLayoutId() {
        return R.layout.act_master_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        // Used as the path segment of every list request in requestData.
        id = getIntent().
                getStringExtra("id");
        textView = getView(R.id.nothing_data);
        xRecyclerView = getView(R.id.master_home_listview);
        // A grid with one span lays the posts out as a single column.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        //设置底部下拉数据显示控件的样式
        xRecyclerView.setLoadingMoreProgressStyle(17);
        // Inflated without a parent and added as a list header, so adapter positions no longer
        // equal data indices.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_master_home_header, null);
        xRecyclerView.addHeaderView(view);
        //设置itemAnimation动画样式
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());

        getViewAndClick(view, R.id.master_home_back);
        nick = getView(view, R.id.master_home_nick);
        editNum = getView(view, R.id.master_home_edit_num);
        zanNum = getView(view, R.id.master_home_zan_num);
        header = getView(view, R.id.master_home_header);

    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // After a one-second delay, both lists are cleared together so their indices stay
                // aligned, then page 1 is requested; refreshComplete runs once the request is
                // sent, before its response arrives.
                new Handler().postDelayed(() -> {
                    data.clear();
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {

                // The increment comes first so the request asks for the next page, whose items
                // jsonData appends after the current ones.
                new Handler().postDelayed(() -> {
                    page += 1;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });



        // The loading state started here is cleared by showCView in onSuccess or onError.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The stored token and the current page are appended as query parameters, and this
        // activity receives the result.
        apiHttp.getToString("https://panda.example/api/find/staff-pick/" + id + "?token=" + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        jsonData(resultData.toString());
        // The first response wraps a new adapter in a scale-in animation adapter; later responses
        // reuse it and only hand it mList again and refresh.
        if (adapter == null) {
            adapter = new MasterHomeAdapter(context, data, this, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            //设置加载动画
            mAdapter.setFirstOnly(true);
            //设置动画时间
            mAdapter.setDuration(500);
            //设置动画加速器
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            adapter.setList(mList);
            xRecyclerView.setAdapter(mAdapter);
        }else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Header fields are rewritten from the "user" object on every page. An empty or missing "list"
     * on page 1 hides the list and shows the placeholder; on a later page it shows a toast and
     * keeps existing items. A JSONException is printed, and posts added before it stay in both
     * lists.
     */
    private void jsonData(String json) {
        JSONObject root = null;
        try {
            root = new JSONObject(json);
            JSONObject dataRoot = root.optJSONObject("data");
            JSONObject userInfo = dataRoot.optJSONObject("user");
            // The image path is relative, so the host is prefixed; the error drawable shows if
            // loading fails.
            Glide.with(context).load("http://panda.example" + userInfo.optString("img")).error(R.drawable.icon_img_load_style1).into(header);
            nick.setText(userInfo.optString("nick_name"));
            editNum.setText("(" + userInfo.optString("travel_circle_num") + ")");
            // Kept as an int so like toggles can add or subtract one.
            likesNum = userInfo.optInt("travel_circle_like_num");
            zanNum.setText("(" + likesNum + ")");

            JSONArray dataInfo = dataRoot.optJSONArray("list");
            if (dataInfo == null || dataInfo.length() == 0) {
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                    return;
                }
            }
            for (int i = 0; i < dataInfo.length(); i++) {
                JSONObject info = dataInfo.optJSONObject(i);
                JSONArray resource = info.optJSONArray("resources");
                GridModel gridModel = new GridModel();
                // A missing "resources" array gives a GridModel with no URLs, which is still added
                // so indices stay aligned.
                for (int j = 0; resource != null && j < resource.length(); j++) {
                    JSONObject imgInfo = resource.optJSONObject(j);
                    gridModel.urlList.add("http://panda.example" + imgInfo.optString("path"));
                }
                mList.add(gridModel);
                JSONArray likes = info.optJSONArray("likes");
                boolean isZan;
                // A post counts as liked by the viewer when its "likes" array is non-empty.
                if (likes == null || likes.length() == 0) {
                    isZan = false;
                } else {
                    isZan = true;
                }
                // For "yyyy-MM-dd HH:mm:ss" the date is "yyyy-MM-dd" and the time is the first five
                // characters, "HH:mm"; a value without a time part gives an empty time.
                String[] createdAt = info.optString("created_at").split(" ");
                MasterHomeBean masterHomeBean = new MasterHomeBean(info.optInt("id"),
                        userInfo.optInt("id"),
                        createdAt[0],
                        createdAt.length > 1 ? createdAt[1].substring(0, 5) : "",
                        info.optString("content"),
                        info.optString("comment_num"),
                        info.optString("like_num"),
                        isZan);
                data.add(masterHomeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onError(String errors) {
        // Replaces the list with the placeholder showing the network error text.
        showCView();
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // The back arrow is the only view registered for clicks through getViewAndClick in
        // initView.
        switch (v.getId()) {
            case R.id.master_home_back:
                finish();
                break;
        }
    }

    /*点赞功能
    参数：  id 评论id  token 凭证*/
    @Override
    public void onClickLister(int position, int id, boolean isLiss) {
        // The request toggles the like on the server, and local state changes only when it
        // succeeds.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://panda.example/api/find/travel-circle-like?id=" + id + "&token=" + ACache.get(context).getAsString("token"), "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                //刷新点赞数量
                data.get(position).setDianZan(!isLiss);
                // Counts are stored as strings, so they are parsed, adjusted and written back.
                // Example: isLiss true, count "5", header 12 gives an unliked post with count "4"
                // and header 11.
                if (isLiss) {
                    data.get(position).setDianZan(Integer.parseInt(data.get(position).getDianZan()) - 1 + "");
                    zanNum.setText("(" + (likesNum-1) + ")");
                    likesNum = likesNum - 1;
                } else {
                    data.get(position).setDianZan(Integer.parseInt(data.get(position).getDianZan()) + 1 + "");
                    zanNum.setText("(" + (likesNum+1) + ")");
                    likesNum = likesNum + 1;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                // On failure nothing local changes; the error is logged and a toast is shown.
                Debug.e("---->" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }


    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // Subtracting 2 maps the clicked adapter position to the data index, so position 2 opens
        // the first post.
        intent.putExtra("id", data.get(position - 2).getId() + "");
        intent.putExtra("user_id", data.get(position - 2).getUser_id() + "");
        // Avatar and name come from this screen's own launch extras, not from the parsed user
        // info.
        intent.putExtra("header", getIntent().getStringExtra("img"));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("time", data.get(position - 2).getDate());
        intent.putExtra("content", data.get(position - 2).getContent());
        intent.putExtra("commentNum", data.get(position - 2).getComment());
        intent.putExtra("likes", data.get(position - 2).getDianZan());
        intent.putExtra("isLike", data.get(position - 2).isDianZan());
        ArrayList<String> imgUrl = new ArrayList<>();
        // Copied into a new ArrayList because putStringArrayListExtra takes an ArrayList.
        imgUrl.addAll(mList.get(position - 2).urlList);
        intent.putStringArrayListExtra("img", imgUrl);
        startAct(intent, Act_TravelCircleDetails.class);
    }
}
