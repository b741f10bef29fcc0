/*
 * Lists staff-picked travellers page by page in an XRecyclerView and opens a traveller's home on
 * tap. requestData fetches the current page with the cached token. onSuccess appends each user to
 * data and its id to ids in step, and onError rolls the page number back. Pull-to-refresh clears
 * both lists and restarts at page 1, while load-more advances the page. Both wait one second on a
 * handler first.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MasterAdapter;
import com.melmenia.pdlx.bean.MasterBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行达人: the travel-circle authors the editors pick (from Frg_TravelCircle travel_master); a row
 * opens the author's home, Act_MasterHome.
 */
public class Act_Master extends BaseAct implements MasterAdapter.OnItemClickListener, XRecyclerView.LoadingListener, ApiCallback {
    private XRecyclerView xRecyclerView;
    private TextView textView;
    /**
     * Rows shown by the adapter, grown by each page; entry k pairs with entry k of ids.
     */
    private List<MasterBean> data = new ArrayList<>();
    /** User id of each row of data; MasterBean has none. */
    private List<String> ids = new ArrayList<>();
    private MasterAdapter adapter;
    /**
     * Next page to fetch, starting at 1; onError undoes a failed load-more's step.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_master;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.master_title);
        textView = getView(R.id.nothing_data);
        xRecyclerView = getView(R.id.list_view);
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        adapter = new MasterAdapter(context, data, this);
        xRecyclerView.setAdapter(adapter);
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        new ApiHttp(context).getToString("https://panda.example/api/find/staff-pick?token=" + ACache.get(context).getAsString("token") + "&page=" + page, "1", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /** position counts XRecyclerView's refresh header. */
    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // With the refresh header at position 0, a tap at position 1 reads entry 0 of ids and
        // data.
        intent.putExtra("id", ids.get(position - 1));
        intent.putExtra("img", data.get(position - 1).getHeader());
        intent.putExtra("name", data.get(position - 1).getNick());
        startAct(intent, Act_MasterHome.class);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            data.clear();
            ids.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requestData();
            xRecyclerView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            // Example: after page 2 is shown, load-more asks for page 3. If that request fails,
            // onError sets page back to 2, so the next load-more asks for 3 again.
            page++;
            requestData();
            xRecyclerView.loadMoreComplete();
        }, 1000);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONArray array = new JSONObject(String.valueOf(resultData)).optJSONArray("data");
            // An empty or missing data array on page 1 swaps the list for the empty view. On a
            // later page the list stays and only a toast says there is no more.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                return;
            }
            xRecyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                // optString gives an empty string for a missing field, so a row is still added and
                // ids stays the same length as data.
                ids.add(user.optString("id"));
                data.add(new MasterBean(user.optString("img"), user.optString("nick_name"), user.optString("comment_num"), user.optString("like_num")));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        // A failed later page keeps the rows already loaded; only a failed first page replaces the
        // list with the error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }
}
