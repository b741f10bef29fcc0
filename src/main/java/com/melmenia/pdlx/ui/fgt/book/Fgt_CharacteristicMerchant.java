/*
 * Shows a header grid of merchant categories above a paged, pull-to-refresh merchant list.
 * requestData fetches the categories, fills the grid and then calls getDataList on success and on
 * error alike, so the list always loads after the grid request. getDataList asks for the current
 * page for the cached province and city, and appends the parsed rows to mListData. Refresh,
 * becoming visible again and city events reset page to 1 and clear the list before reloading,
 * while load-more moves the page forward. Grid taps open a category screen, and list taps open a
 * merchant detail screen that carries the tapped row's fields.
 */
package com.melmenia.pdlx.ui.fgt.book;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MerchantGridAdapter;
import com.melmenia.pdlx.adapter.MerchantListAdapter;
import com.melmenia.pdlx.bean.MerchantGridBean;
import com.melmenia.pdlx.bean.MerchantListBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.Act_SearchPage;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeAct;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeDetailAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyGridView;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own grid click listener, list item listener and loading listener, so every
 * user callback works on the same lists and page counter.
 */
public class Fgt_CharacteristicMerchant extends BaseFgt implements AdapterView.OnItemClickListener, MerchantListAdapter.OnItemClickListener, XRecyclerView.LoadingListener {

    private MyGridView mGridView;
    private MerchantGridAdapter gridAdapter;
    /**
     * Backs the category grid, and the grid adapter is built on this list. Later responses add to
     * it and then notify the adapter.
     */
    private List<MerchantGridBean.DataBean> mGridData = new ArrayList<>();
    private XRecyclerView mListView;
    private MerchantListAdapter adapter;
    /**
     * Backs the merchant list adapter. getDataList appends to it, and the reset paths clear it in
     * place.
     */
    private List<MerchantListBean> mListData = new ArrayList<>();
    /**
     * Page that getDataList sends next. It starts at 1, and load-more raises it to at most 3
     * because it only increments while page <= 2.
     */
    private int page = 1;
    /**
     * Category ids in the same order as mGridData. This file only ever adds to it.
     */
    private List<Integer> id_cate = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_explanation_list;
    }

    @Override
    public void initView() {
        hideHeader();
        mListView = (XRecyclerView) getView(R.id.list_view);
        // A one-column grid manager makes the recycler act as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(context,1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        // The search box and category grid sit in a header view added to the list, so they scroll
        // with it and move the list's item positions.
        View headView = LayoutInflater.from(context).inflate(R.layout.head_merchat, null);
        mGridView = (MyGridView) getView(headView, R.id.head_mer_grid_view);
        mGridView.setOnItemClickListener(this);
        getViewAndClick(headView, R.id.head_mer_search);
        mListView.addHeaderView(headView);
        // The guard avoids a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Receives every String posted on the bus. The value "0" reloads only the list at page 1 right
     * away. Any other value goes through onRefresh, which also reloads the categories after a
     * one-second delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangeEvent(String city) {
        if (city.equals("0")) {
            page = 1;
            mListData.clear();
            // adapter stays null until the first list response arrives, so there is nothing to
            // notify before then.
            if (adapter != null) adapter.notifyDataSetChanged();
            getDataList();
        } else {
            onRefresh();
        }
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after the list has loaded once, the list restarts
        // at page 1. The category grid is left as it is.
        if (isVisibleToUser && adapter != null) {
            page = 1;
            mListData.clear();
            adapter.notifyDataSetChanged();
            getDataList();
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // The categories callback calls getDataList in both branches, so the list still loads when
        // the category request fails.
        apiHttp.getToString("https://app.example/api/reserve/business-categories?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MerchantGridBean gridBean = new Gson().fromJson(String.valueOf(resultData), MerchantGridBean.class);
                // The null check sits in the loop condition, so a response without data adds
                // nothing but still creates or notifies the grid adapter below.
                for (int i = 0; gridBean.getData() != null && i < gridBean.getData().size(); i++) {
                    mGridData.add(gridBean.getData().get(i));
                    id_cate.add(gridBean.getData().get(i).getId());
                }
                if (gridAdapter == null) {
                    gridAdapter = new MerchantGridAdapter(context, mGridData);
                    mGridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                getDataList();
            }

            @Override
            public void onError(String errors) {
                getDataList();
            }
        });
    }

    private void getDataList() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        // Province and city are read from the cache on each call, so the list follows the last
        // stored location.
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("city_id", ACache.get(context).getAsString("cityId"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/reserve/business?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("---22---onSuccess------>" + resultData);
                try {
                    JSONArray data = new JSONObject(String.valueOf(resultData)).getJSONArray("data");
                    // On page 2 or later, an empty array shows the no-more-data toast and stops.
                    // On page 1 it falls through and leaves the list empty with no toast. A
                    // missing "data" key makes getJSONArray throw, which ends in the catch.
                    if (data == null || (data.length() == 0 && page > 1)) {
                        MyToast.show(context, getString(R.string.no_more_data));
                        return;
                    }
                    // Each field is read with an opt getter, so a missing key becomes 0 or an
                    // empty string instead of throwing.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ob = data.getJSONObject(i);
                        MerchantListBean bean = new MerchantListBean();
                        bean.setId(ob.optInt("id"));
						bean.setImg(ob.optString("img"));
                        bean.setTitle(ob.optString("name"));
                        bean.setDesc(ob.optString("desc"));
                        bean.setAddress(ob.optString("address"));
                        bean.setTel(ob.optString("tel"));
                        bean.setLat(ob.optString("lat"));
                        bean.setLng(ob.optString("lng"));
                        bean.setWant_to_go_num(ob.optString("want_to_go_num"));
                        mListData.add(bean);
                    }
					// The first successful response creates and attaches the adapter. That makes
					// adapter non-null, which setUserVisibleHint and the city event check for.
					if (adapter == null) {
						adapter = new MerchantListAdapter(context, mListData);
						adapter.setListener(Fgt_CharacteristicMerchant.this);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                // Failures are only logged, and page keeps whatever value load-more gave it.
                Debug.e("---22---onError------>" + errors);

            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_mer_search:
                Intent intent = new Intent();
                intent.putExtra("type", "characterist");
                startAct(intent, Act_SearchPage.class);
                break;
        }

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("title", mGridData.get(position).getName());
        intent.putExtra("cate_id", mGridData.get(position).getId());
        startAct(intent, MerchantTypeAct.class);
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        intent.putExtra("cate_id", mListData.get(position - 2).getId());
        intent.putExtra("type", 2);
        intent.putExtra("tel", mListData.get(position - 2).getTel());
        intent.putExtra("address", mListData.get(position - 2).getAddress());
        intent.putExtra("lng", mListData.get(position - 2).getLng());
        intent.putExtra("lat", mListData.get(position - 2).getLat());
        intent.putExtra("desc", mListData.get(position - 2).getDesc());
        intent.putExtra("img", mListData.get(position - 2).getImg());
        intent.putExtra("title", mListData.get(position - 2).getTitle());
        startAct(intent, MerchantTypeDetailAct.class);
    }

    @Override
    public void onRefresh() {
        // After one second, this clears both lists, resets page and re-runs requestData, which
        // then leads into the list request. refreshComplete runs right after the request starts,
        // not when it finishes.
        new Handler().postDelayed(() -> {
            mGridData.clear();
            mListData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            requestData();
            mListView.refreshComplete();
        },1000);

    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            mListView.loadMoreComplete();
            // Allows two extra pages: page 1 becomes 2, page 2 becomes 3, and at 3 nothing is
            // requested. loadMoreComplete runs first, so the footer hides whether or not a request
            // goes out.
            if (page <= 2) {
                page = page + 1;
                getDataList();
                // This runs before the response arrives, so it only redraws the rows already
                // there. The new page appears when getDataList notifies again.
                adapter.notifyDataSetChanged();
            }
        },1000);

    }
    @Override
    public void onDestroyView() {
        // Pairs with the register in initView, before the view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
