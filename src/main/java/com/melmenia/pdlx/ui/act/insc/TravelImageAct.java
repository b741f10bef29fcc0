/*
 * Shows a paged list of travel notes from the server, adds each page's items to mData and draws
 * them through a TravelImageAdapter in an XRecyclerView. The field page is the shared cursor:
 * initData asks for page 1, onLoadMore raises it before each request, onRefresh resets it to 1 and
 * clears the list, and onError steps it back after a failed later page. onSuccess parses each
 * reply into TravelImageBean objects. It builds the adapter on the first reply, only notifies it
 * on later ones, and then ends both the refresh and load-more indicators.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TravelImageAdapter;
import com.melmenia.pdlx.bean.TravelImageBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_EncounterEdit;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelImageAct extends BaseAct implements TravelImageAdapter.OnItemClickListener,
        XRecyclerView.LoadingListener, ApiCallback {
    /**
     * Holds the items of every page loaded since the last refresh. The adapter is built on this
     * same list, so it is changed in place and never replaced.
     */
    private List<TravelImageBean> mData = new ArrayList<>();
    private XRecyclerView mListView;
    private TravelImageAdapter adapter;
    /**
     * Page number sent with the next request. It starts at 1 and is only changed by onRefresh,
     * onLoadMore and onError.
     */
    private int page = 1;
    private TextView textView;

    @Override
    public int initLayoutId() {
        return R.layout.act_travel_image;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.travel_image_travel, R.string.travel_image_write_notes);
        mListView = (XRecyclerView) getView(R.id.list_view);
        textView = (TextView) getView(R.id.nothing_data);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        // This activity is passed as the callback, so each reply comes back through onSuccess or
        // onError.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page + "");
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/travel/note?", this, this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        String result = resultData.toString();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray data = jsonObject.optJSONArray("data");
            // A missing or empty data array on page 1 replaces the list with the empty-state text.
            // On a later page it only means there are no more items, so the list already loaded
            // stays visible.
            if (data == null || data.length() == 0) {
                if (page == 1) {
                    mListView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }
            }
            // The null test in the loop condition lets a missing array skip parsing while the
            // adapter update below still runs.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject dataInfo = data.optJSONObject(i);

                // The opt getters return defaults (0 or an empty string) for missing keys, so an
                // incomplete item is still added.
                int id = dataInfo.optInt("id");
                String title = dataInfo.optString("title");
                String created_at = dataInfo.optString("created_at");
                String img = dataInfo.optString("img");

                JSONObject user = dataInfo.optJSONObject("user");
                int userId = user.optInt("id");
                String nick_name = user.optString("nick_name");
                String userImg = user.optString("img");
                String userCreatedAt = user.optString("created_at");

                mData.add(new TravelImageBean(id, title, img, created_at, userId, nick_name, userImg, userCreatedAt, ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first successful reply builds the adapter on mData; later replies have already added
        // to that list, so a notify is enough.
        if (adapter == null) {
            adapter = new TravelImageAdapter(mData);
            adapter.setListener(this);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        mListView.refreshComplete();
        mListView.loadMoreComplete();
    }

    /**
     * A failed load-more steps the page back and shows a toast; a failed first page hides the list
     * behind the network error text.
     */
    @Override
    public void onError(String errors) {
        showCView();
        if (page > 1) {
            // Example: if the request for page 3 fails, page goes back to 2, so the next load-more
            // asks for page 3 again.
            page--;
            mListView.loadMoreComplete();
            MyToast.show(context, getString(R.string.net_error));
            return;
        }
        // Only reached when page is 1.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClickListener(int position) {
        // The position passed in is one more than the index in mData, so position 1 opens
        // mData[0].
        position = position - 1;
        Intent intent = new Intent();
        intent.putExtra("id", mData.get(position).getId() + "");
        intent.putExtra("title", mData.get(position).getTitle());
        intent.putExtra("img", mData.get(position).getImg());
        intent.putExtra("desc", mData.get(position).getTitle());
        startAct(intent, TravelImageDetailAct.class);
    }


    @Override
    public void onRefresh() {
        page = 1;
        // The list is cleared and the adapter notified before the request, so the screen is empty
        // while page 1 loads.
        mData.clear();
        adapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onError lowers it again if this page fails.
        page++;
        requestData();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        // Opens the editor with fixed category and type codes.
        intent.putExtra("cateId", "yj");
        intent.putExtra("type", "yc");
        startAct(intent, Act_EncounterEdit.class);
    }
}
