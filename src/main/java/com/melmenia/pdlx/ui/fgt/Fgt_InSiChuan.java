/*
 * Drives a tab that shows places for the user's cached city: a category column (ListView) beside a
 * two-column paged grid of spots (XRecyclerView). Start-up is a chain of requests. initData
 * resolves the city name to a city id and a province id and caches both. It then loads the
 * province's categories, puts a hot-spots row at position 0 and requests the first page of hot
 * spots. The fields cId, isHot, page and lastP pick what postRequest fetches and which row is
 * highlighted. postRequest appends to mGridData, so every path that resets to page 1 clears that
 * list first.
 */
package com.melmenia.pdlx.ui.fgt;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.IndexGridAdapter;
import com.melmenia.pdlx.adapter.IndexListAdapter;
import com.melmenia.pdlx.bean.IndexGridBean;
import com.melmenia.pdlx.bean.IndexListBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.Act_SearchPage;
import com.melmenia.pdlx.ui.act.insc.CityConquestAct;
import com.melmenia.pdlx.ui.act.insc.CityPickAct;
import com.melmenia.pdlx.ui.act.insc.ScenicSpotAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fgt_InSiChuan extends BaseFgt implements IndexGridAdapter.OnItemClickListener,
        AdapterView.OnItemClickListener, XRecyclerView.LoadingListener {

    private TextView location;
    private ListView mListView;
    private XRecyclerView mGridView;
    private List<IndexListBean> mListData = new ArrayList<>();
    private List<IndexGridBean> mGridData = new ArrayList<>();
    /**
     * Unselected icons; bg1 holds the selected icons at matching indices, and index 0 goes to the
     * hot row.
     */
    private int[] bg0;
    private int[] bg1;
    private IndexGridAdapter adapter;
    private IndexListAdapter listAdapter;
    private ACache aCache;
    /**
     * Sent as city_id by postRequest. It is the city id while row 0 (hot) is chosen, otherwise the
     * tapped category row's id.
     */
    private int cId;
    /**
     * Next page to request. onLoadMore increments it, and every reset path sets it back to 1.
     */
    private int page = 1;
    /**
     * Index of the highlighted category row, used to clear its flag when another row is chosen.
     */
    private int lastP = 0;
    private boolean isHot = false;
    /**
     * Made visible only when page 1 comes back empty, and hidden when any later response has
     * items.
     */
    private RelativeLayout layout;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_insichuan;
    }

    @Override
    public void initView() {
        hideHeader();
        location = (TextView) getViewAndClick(R.id.yc_index_location);
        getViewAndClick(R.id.yc_index_conquest);
        getViewAndClick(R.id.yc_index_search);
        mListView = (ListView) getView(R.id.yc_index_list_view);
        mGridView = (XRecyclerView) getView(R.id.yc_index_grid_view);
        layout = (RelativeLayout) getView(R.id.layout1);

        GridLayoutManager manager = new GridLayoutManager(context, 2);
        mGridView.setLayoutManager(manager);
        mGridView.setLoadingMoreProgressStyle(17);
        mGridView.setLoadingListener(this);
        mGridView.setLoadingMoreEnabled(true);
        mListView.setOnItemClickListener(this);
        aCache = ACache.get(context);
        String city = aCache.getAsString("city");
        // Names longer than five characters keep their first two characters plus "州", so a
        // seven-character name shows as three. onCityChangeEvent repeats this rule.
        if (city.length() > 5)
            city = city.substring(0, 2) + "州";

        location.setText(city);

        // The guard stops a second initView on this instance from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    // eventbus 订阅地址改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangeEvent(String city) {
        // The posted string only gates the update. The label is re-read from the cache, so it
        // shows whatever the cache holds when the event arrives.
        if (!TextUtils.isEmpty(city)) {
            String city1 = aCache.getAsString("city");
            if (city1.length() > 5)
                city1 = city1.substring(0, 2) + "州";
            location.setText(city1);
        }

        // adapter exists only after postRequest has had a non-empty first page, so no reload
        // happens before that.
        if (adapter != null)
            changeLocationPos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading each time the tab is shown again keeps the grid in step with a city chosen
        // while the tab was hidden.
        if (!hidden && adapter != null)
            changeLocationPos();
    }

    /**
     * Resets the grid to page 1 for the cached city, rebuilds the hot row and moves the highlight.
     * Integer.parseInt throws if the cached cityId is not a plain integer.
     */
    private void changeLocationPos() {
        String cityId = aCache.getAsString("cityId");
        // The lookup is asynchronous. cId is set below from the cityId cached now, and when the
        // lookup returns its callback overwrites the cached cityId, pid and cId.
        getNewCityId(aCache.getAsString("city"));
        page = 1;
        mGridData.clear();
        adapter.notifyDataSetChanged();
        // The fields follow the new city, so loading more and the hot entry (row 0) use it too.
        cId = Integer.parseInt(cityId);
        mListData.set(0, new IndexListBean(cId, mListData.get(0).getTitle(), bg0[0], bg1[0], false));

        int p = 0;
        // The last matching row wins. Row 0 matches whenever the cached string is the plain
        // decimal form of cId. Example: cityId "12" with row ids [12, 3, 12] gives p = 2 and isHot
        // false.
        for (int i = 0; i < mListData.size(); i++) {
            if (cityId.equals("" + mListData.get(i).getId())) {
                p = i;
            }
        }

        isHot = p == 0;
        postRequest(cId, isHot, page);

        mListView.smoothScrollToPosition(p);

        // Clearing the old flag before setting the new one leaves the row selected when p equals
        // lastP.
        mListData.get(lastP).setSelect(false);
        mListData.get(p).setSelect(true);
        lastP = p;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        bg0 = new int[]{R.drawable.icon_city_un_1, R.drawable.icon_city_un_2, R.drawable.icon_city_un_3,
                R.drawable.icon_city_un_4, R.drawable.icon_city_un_5, R.drawable.icon_city_un_6,
                R.drawable.icon_city_un_7, R.drawable.icon_city_un_8, R.drawable.icon_city_un_9,
                R.drawable.icon_city_un_10};
        bg1 = new int[]{R.drawable.icon_city_se_1, R.drawable.icon_city_se_2, R.drawable.icon_city_se_3,
                R.drawable.icon_city_se_4, R.drawable.icon_city_se_5, R.drawable.icon_city_se_6,
                R.drawable.icon_city_se_7, R.drawable.icon_city_se_8, R.drawable.icon_city_se_9,
                R.drawable.icon_city_se_10};
        // The loading view shown here is ended by showCView in the request callbacks.
        showLoading();
        getCityId(aCache.getAsString("city"));
    }

    /**
     * Resolves the city name to ids, caches them, then starts the category load and the address
     * upload. If the response has no data object, it shows a toast asking the user to restart the
     * app.
     */
    private void getCityId(String city) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("city_name", city);
        apiHttp.getToString("https://travel.example/api/address-city-id?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject data = new JSONObject(json).optJSONObject("data");
                    if (data != null) {
                        int id = data.optInt("id");
                        int pid = data.optInt("pid");
                        // optInt gives 0 for a missing key. The ids are stored as strings because
                        // every reader uses getAsString.
                        aCache.put("cityId", id + "");
                        aCache.put("pid", pid + "");
                        cId = id;
                        Debug.e("-----pid--------->" + pid);
                        Debug.e("-----cityId------>" + id);
                        // Only this first lookup starts loading. getNewCityId updates the cache
                        // and cId and nothing else.
                        requestData();
                        updateUI();
                    } else MyToast.show(context,"定位失败,请重启APP!");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    /**
     * Same lookup as getCityId but without starting further requests. changeLocationPos has
     * already started its own reload.
     */
    private void getNewCityId(String city) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("city_name", city);
        apiHttp.getToString("https://travel.example/api/address-city-id?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject data = new JSONObject(json).optJSONObject("data");
                    if (data != null) {
                        int id = data.optInt("id");
                        int pid = data.optInt("pid");
                        aCache.put("cityId", id + "");
                        aCache.put("pid", pid + "");
                        cId = id;
                    } else MyToast.show(context,"定位失败,请重启APP!");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void requestData() {
        postGetSpot();
    }

    @Override
    public void updateUI() {
        // 上传地址信息
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("current_province_id", aCache.getAsString("pid"));
        apiHttp.putUrl("current_city_id", aCache.getAsString("cityId"));
        // The longitude sent as lng is read from cache key "lot".
        apiHttp.putUrl("lng", aCache.getAsString("lot"));
        apiHttp.putUrl("lat", aCache.getAsString("lat"));
        apiHttp.putUrl("token", aCache.getAsString("token"));
        // The response is ignored on success; errors are only logged.
        apiHttp.getToString("https://travel.example/api/user/update-address?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
            }

            @Override
            public void onError(String errors) {
                Debug.e("------更新地址信息----->" + errors);
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // Only the search case uses this intent, to pass its "type" extra.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.yc_index_conquest:
                startAct(CityConquestAct.class);
                break;
            case R.id.yc_index_location:
                startAct(CityPickAct.class);
                break;
            case R.id.yc_index_search:
                // 搜索
                intent.putExtra("type", "yc");
                startAct(intent, Act_SearchPage.class);
                break;

        }
    }

    @Override
    public void onItemClickListener(int position) {
        // 列表带有头部, 位置需减一
        int p = position - 1;
        Intent intent = new Intent();
        // mGridData is the list the adapter wraps, so grid position 1 maps to index 0.
        intent.putExtra("title", mGridData.get(p).getTitle());
        intent.putExtra("id", mGridData.get(p).getId());
        startAct(intent, ScenicSpotAct.class);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * Loads the province's categories into the left column, then starts the hot-spots request for
     * the city.
     */
    private void postGetSpot() {
        String pid = aCache.getAsString("pid");
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("province_id", pid);
        apiHttp.putUrl("token", aCache.getAsString("token"));
        apiHttp.getToString("https://travel.example/api/travel/categories?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                Debug.e(json);
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    if (data != null) {
                        // The hot row is keyed by the city id cId, not a category id. It starts
                        // selected, matching lastP = 0.
                        mListData.add(new IndexListBean(cId, "热门景点", bg0[0], bg1[0], true));
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.optJSONObject(i);
                            int id = o.optInt("id");
                            String name = o.optString("name");
                            // Category i takes icon i % 9 + 1, cycling through 1..9: i = 0 gives
                            // 1, i = 8 gives 9, i = 9 gives 1. Index 0 stays with the hot row.
                            mListData.add(new IndexListBean(id, name, bg0[i % 9 + 1], bg1[i % 9 + 1], false));
                        }

                        if (listAdapter == null) {
                            listAdapter = new IndexListAdapter(context, mListData);
                            mListView.setAdapter(listAdapter);
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }

                        // Row 0 carries cId when it is the row just added to an empty list, so
                        // page 1 of hot spots is requested for the city.
                        if (mListData.get(0).getId() == cId) {
                            isHot = true;
                            postRequest(cId, isHot, page);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first matters because postRequest appends. The page-1 response then also chains
        // to page 2.
        page = 1;
        mGridData.clear();
        adapter.notifyDataSetChanged();
        postRequest(cId, isHot, page);
    }

    @Override
    public void onLoadMore() {
        // Reads the field page, so a load-more started by page 1's callback requests page 2.
        page++;
        postRequest(cId, isHot, page);
    }

    /**
     * page is final and passed in, so the callback checks the page it asked for even after the
     * field has moved on.
     */
    private void postRequest(int cityId, boolean isHot, final int page) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("city_id", cityId);
        if (isHot)
            apiHttp.putUrl("is_hot", "1");
        apiHttp.putUrl("page", page + "");
        apiHttp.putUrl("token", aCache.getAsString("token"));
        apiHttp.getToString("https://travel.example/api/travel/home?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                Debug.e("----onSuccess------" + json);
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    // A missing data array counts as empty, so it falls into the empty-first-page
                    // branch.
                    if (data == null)
                        data = new JSONArray();
                    // Only an empty page 1 shows the empty layout and returns before any adapter
                    // is created. An empty later page hides the layout and adds nothing.
                    if (data.length() == 0 && page == 1) {
                        layout.setVisibility(View.VISIBLE);
                        showCView();
                        mGridView.refreshComplete();
                        mGridView.loadMoreComplete();
                        return;
                    } else layout.setVisibility(View.GONE);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        String id = obj.optInt("id") + "";
                        String cityId = obj.optInt("city_id") + "";
                        String cateId = obj.optInt("cate_id") + "";
                        String title = obj.optString("title");
                        String titleEn = obj.optString("title_en");
                        String img = obj.optString("img");
                        mGridData.add(new IndexGridBean(id, cityId, cateId, title, titleEn, img));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter wraps mGridData itself, so later appends and clears only need a
                // notify.
                if (adapter == null) {
                    adapter = new IndexGridAdapter(mGridData);
                    mGridView.setAdapter(adapter);
                    adapter.setListener(Fgt_InSiChuan.this);
                } else {
                    adapter.notifyDataSetChanged();
                }

                showCView();
                mGridView.refreshComplete();
                mGridView.loadMoreComplete();

                // After page 1 arrives, page 2 is fetched at once through onLoadMore. A refresh
                // therefore fills the grid with two pages: page 1, its callback, then page 2.
                if (page == 1) {
                    Debug.e("----page-----");
                    onLoadMore();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("----onError------" + errors);
                showCView();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Debug.e("-------position--->" + position);
        // Tapping the row that is already highlighted does not reload.
        if (lastP != position) {
            page = 1;
            showLoading();
            mGridData.clear();
            adapter.notifyDataSetChanged();
            // A category row's id is sent as city_id. Row 0 carries the city id, so choosing it
            // requests the hot list for the city.
            cId = mListData.get(position).getId();
            if (position == 0) {
                isHot = true;
                postRequest(cId, isHot, page);
            } else {
                isHot = false;
                postRequest(cId, isHot, page);
            }
            // Setting the new flag before clearing the old one is fine here because position
            // differs from lastP.
            mListData.get(position).setSelect(true);
            mListData.get(lastP).setSelect(false);

            listAdapter.notifyDataSetChanged();
            Debug.e("-----cid--->" + mListData.get(position).getId());
            lastP = position;
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
