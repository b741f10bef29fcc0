/*
 * Shows a merchant home page: a header grid of business categories above a paged merchant list.
 * initData reads the lat and lng extras and starts requestData, whose callback fills the grid and
 * then chains to getDataList. getDataList appends parsed rows to mListData and, on its first
 * success, builds the list adapter and attaches the refresh and load-more listener. Tapping a
 * category opens MerchantTypeAct with its id and the saved coordinates, tapping a row opens
 * MerchantTypeDetailAct, and the search button opens Act_SearchPage. The page counter is shared by
 * getDataList, onRefresh and onLoadMore.
 */
package com.melmenia.pdlx.ui.act.insc;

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
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyGridView;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 商家列表入口页面
* */
public class MerchantAct extends BaseAct implements AdapterView.OnItemClickListener, MerchantListAdapter.OnItemClickListener, XRecyclerView.LoadingListener {
    private MyGridView mGridView;
    private XRecyclerView mListView;
    /**
     * Category rows behind the header grid. The grid adapter is built on this same list, so it is
     * appended to in place rather than replaced.
     */
    private List<MerchantGridBean.DataBean> mGridData = new ArrayList<>();
    private List<MerchantListBean> mListData = new ArrayList<>();
    private MerchantGridAdapter gridAdapter;
    private MerchantListAdapter adapter;
    /**
     * Page sent by getDataList. It starts at 1, and onLoadMore raises it to at most 3.
     */
    private int page = 1;
    /**
     * Category ids collected beside mGridData in the same order, appended on each category load.
     */
    private List<Integer> id_cate = new ArrayList<>();
    private String lat;
    private String lng;
    private String keyword;

    @Override
    public int initLayoutId() {
        return R.layout.act_explanation_list;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.scenic_spot_merchant);
        mListView = getView(R.id.list_view);
        // Inflated without a parent and added as a list header, so the category grid and search
        // button scroll with the merchant rows.
        View headView = LayoutInflater.from(context).inflate(R.layout.head_merchat, null);
        mGridView = getView(headView, R.id.head_mer_grid_view);
        mGridView.setOnItemClickListener(this);
        getViewAndClick(headView, R.id.head_mer_search);
        mListView.addHeaderView(headView);

    }

    @Override
    public void initData() {
        showLoading();
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        // Categories load first. The merchant list is only requested from the category success
        // or error callback, so a failed category call still loads the list.
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/reserve/business-categories?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MerchantGridBean bean = new Gson().fromJson(String.valueOf(resultData), MerchantGridBean.class);
                // Copies each returned category into mGridData and its id into id_cate. A null
                // data list skips the loop and leaves the grid unchanged.
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    if (bean.getData() != null && bean.getData().size() != 0) {
                        mGridData.add(bean.getData().get(i));
                        id_cate.add(bean.getData().get(i).getId());
                    }
                }
                getDataList();
                // The first successful load creates the grid adapter on mGridData. Later loads
                // only notify it, since it already wraps the same list.
                if (gridAdapter == null) {
                    gridAdapter = new MerchantGridAdapter(context, mGridData);
                    mGridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
                getDataList();
            }
        });

    }

    //    获取商家列表数据
    private void getDataList() {
        ApiHttp apiHttp = new ApiHttp(context);
        // page is read when the request is built, so callers must set it before calling this
        // method.
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/reserve/business?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(resultData));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // On page 1 an empty array falls through and shows an empty list. On later
                    // pages an empty array keeps the loaded rows and only shows the toast. A
                    // missing "data" key throws JSONException instead, and the catch block still
                    // calls showCView.
                    if (jsonArray == null || (jsonArray.length() == 0 && page > 1)) {
                        MyToast.show(context, getString(R.string.no_more_data));
                        return;
                    }
                    // optInt and optString fall back to 0 and an empty string when a field is
                    // missing, so a partial row still becomes a bean.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ob = jsonArray.getJSONObject(i);
                        MerchantListBean bean = new MerchantListBean();
                        bean.setId(ob.optInt("id"));
                        bean.setImg(ob.optString("img"));
                        bean.setTitle(ob.optString("title"));
                        bean.setDesc(ob.optString("desc"));
                        mListData.add(bean);
                    }
                    // The adapter, a one-column GridLayoutManager and this activity as loading
                    // listener are set only on the first successful load. Until then refresh and
                    // load-more callbacks do not reach this activity, which keeps adapter non-null
                    // inside onRefresh and onLoadMore.
                    if (adapter == null) {
                        adapter = new MerchantListAdapter(context, mListData);
                        GridLayoutManager manager = new GridLayoutManager(context, 1);
                        mListView.setLoadingMoreProgressStyle(17);
                        manager.setOrientation(GridLayoutManager.VERTICAL);
                        mListView.setLayoutManager(manager);
                        mListView.setLoadingListener(MerchantAct.this);
                        adapter.setListener(MerchantAct.this);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCView();
                }


            }

            @Override
            public void onError(String errors) {
                Debug.e("---22---onError------>" + errors);
                showCView();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//        跳转到具体详情页面
        Intent intent = new Intent();
        // position indexes mGridData directly, because the grid holds only categories in load
        // order.
        intent.putExtra("title", mGridData.get(position).getName());
        intent.putExtra("cate_id", mGridData.get(position).getId());
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        startAct(intent, MerchantTypeAct.class);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
//            搜索商家名称
            case R.id.head_mer_search:
                Intent intent = new Intent();
                intent.putExtra("type", "MerchantAct");
                startAct(intent, Act_SearchPage.class);
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
//        跳入商家详情页面
        Intent intent = new Intent();
        // The reported position is two ahead of the mListData index, so the first merchant row
        // arrives as position 2. The detail page gets the merchant id under cate_id, with type 2.
        intent.putExtra("cate_id", mListData.get(position - 2).getId());
        intent.putExtra("type",2);
        intent.putExtra("title", mListData.get(position - 2).getTitle());
        intent.putExtra("desc", mListData.get(position - 2).getDesc());
        startAct(intent, MerchantTypeDetailAct.class);
    }

    @Override

    public void onRefresh() {
//        刷新
        new Handler().postDelayed(() -> {
            mGridData.clear();
            requestData();
            page = 1;
            mListData.clear();
            adapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
//        加载更多
        new Handler().postDelayed(() -> {
            mListView.loadMoreComplete();
            if (page <= 2) {
                page++;
                getDataList();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }
}
