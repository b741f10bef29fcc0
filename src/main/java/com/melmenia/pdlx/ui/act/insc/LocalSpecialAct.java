/*
 * Shows a header grid of product categories above a two-column, paged list of products.
 * requestData loads the categories, and getDataList loads the current product page only after they
 * arrive, so a category failure leaves the products unloaded. Tapping a category opens a category
 * list, and tapping a product opens one of two detail screens chosen by its type. Pull-to-refresh
 * and load-more each act after a one-second delay.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LocalSpecialGridAdapter;
import com.melmenia.pdlx.adapter.MerchantGridAdapter;
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.bean.MerchantGridBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyGridView;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class describe  本地特色主页
 */
public class LocalSpecialAct extends BaseAct implements AdapterView.OnItemClickListener, LocalSpecialGridAdapter.OnItemClickListener, XRecyclerView.LoadingListener {
    private MyGridView mGridView;
    private XRecyclerView recyclerView;
    /**
     * Categories shown in the header grid; id_cate holds their ids at the same positions.
     */
    private List<MerchantGridBean.DataBean> mGridData = new ArrayList<>();
    /**
     * Products of all loaded pages, appended page by page, with d_cate receiving their ids in the
     * same order.
     */
    private List<LocalSpecialGridBean.DataBean> mRecycleData = new ArrayList<>();
    private MerchantGridAdapter gridAdapter;
    private LocalSpecialGridAdapter recycleAdapter;
    /**
     * Page number sent with the product request; starts at 1 and grows through load-more up to 3.
     */
    private int page = 1;

    private List<Integer> id_cate = new ArrayList<>();
    private List<Integer> d_cate = new ArrayList<>();
    private String keywords;

    @Override
    public int initLayoutId() {
        return R.layout.act_local_special;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.scenic_spot_local_specialities);
        recyclerView = (XRecyclerView) getView(R.id.x_grid_view);
        // The category grid, its title and the search button live in a header view added to the
        // recycler, so they scroll with the products.
        View headView = LayoutInflater.from(context).inflate(R.layout.head_merchat, null);
        mGridView = (MyGridView) getView(headView, R.id.head_mer_grid_view);
        mGridView.setOnItemClickListener(this);
        ((TextView) getView(headView, R.id.head_mer_tv)).setText(R.string.local_special_may_like);
        getViewAndClick(headView, R.id.head_mer_search);
        recyclerView.addHeaderView(headView);
    }

    @Override
    public void initData() {
        // The loading view stays until a product response or an error calls showCView.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://panda.example/api/reserve/product-categories?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MerchantGridBean merchantGridBean = new Gson().fromJson(String.valueOf(resultData), MerchantGridBean.class);

                // Appends each category together with its id, keeping mGridData and id_cate
                // index-aligned. A null data list adds nothing.
                for (int i = 0; merchantGridBean.getData() != null && i < merchantGridBean.getData().size(); i++) {
                    if (merchantGridBean.getData() != null && merchantGridBean.getData().size() != 0) {
                        mGridData.add(merchantGridBean.getData().get(i));
                        id_cate.add(merchantGridBean.getData().get(i).getId());
                    }
                }
                // Products are requested from inside the category callback, so they only load
                // after a successful category load.
                getDataList();
                // The adapter is created on the first response and only notified afterwards, since
                // it holds the same mGridData list.
                if (gridAdapter == null) {
                    gridAdapter = new MerchantGridAdapter(context, mGridData);
                    mGridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();   //错误的时候   也要显示页面
            }
        });
    }

    private void getDataList() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://panda.example/api/reserve/product?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                LocalSpecialGridBean bean = new Gson().fromJson(String.valueOf(resultData), LocalSpecialGridBean.class);
                // An empty page after the first means the list has run out. An empty first page
                // shows no message.
                if (MyUtil.isEmpty(bean.getData()) && page != 1) {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    if (bean.getData() != null && bean.getData().size() != 0) {
                        mRecycleData.add(bean.getData().get(i));
                        d_cate.add(bean.getData().get(i).getId());
                    }
                }

                // The first response sets up the two-column grid, the loading listener, the item
                // listener and the adapter over mRecycleData. Later responses only notify it,
                // because the list is shared.
                if (recycleAdapter == null) {
                    recycleAdapter = new LocalSpecialGridAdapter(context, mRecycleData);
                    GridLayoutManager manager = new GridLayoutManager(context, 2);
                    recyclerView.setLoadingMoreProgressStyle(17);
                    manager.setOrientation(GridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setLoadingListener(LocalSpecialAct.this);
                    recycleAdapter.setListener(LocalSpecialAct.this);
                    recycleAdapter.setType("2");
                    recyclerView.setAdapter(recycleAdapter);
                } else {
                    recycleAdapter.notifyDataSetChanged();
                }
                // The content view is shown after products arrive, or when a request fails.
                showCView();
            }

            @Override
            public void onError(String errors) {
                Debug.e("--11----onError------>" + errors);
                showCView();
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_mer_search://搜索
                Intent intent = new Intent();
                intent.putExtra("type", "LocalSpecialAct");
                startAct(intent, Act_SearchPage.class);
                break;
            default:
                break;
        }
    }

    /**
     * 分类选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both mGridData and id_cate, so the name and the id come from the same
        // category.
        Intent intent = new Intent();
        intent.putExtra("title", mGridData.get(position).getName()); // 传入title字段
        intent.putExtra("cate_id", id_cate.get(position));
        intent.putExtra("type", "2");
        startAct(intent, LocalTypeAct.class);
    }

    @Override
    public void onItemClickListener(int position) {
        // The reported position is one more than the product's index in mRecycleData, so position
        // 1 is the first product.
        int type = mRecycleData.get(position - 1).getType();
        Intent intent = new Intent();
        intent.putExtra("tel", mRecycleData.get(position - 1).getTel()); // 传入电话
        intent.putExtra("address", mRecycleData.get(position - 1).getAddress());// 传入地址
        intent.putExtra("lng", mRecycleData.get(position - 1).getLng());// 传入经度
        intent.putExtra("lat", mRecycleData.get(position - 1).getLat());// 传入纬度
        // Type 2 products open the merchant detail screen with price, title and description. Every
        // other type opens the local detail screen with its id.
        if (type == 2) {
            intent.putExtra("cate_id", mRecycleData.get(position - 1).getId());
            intent.putExtra("type", 1);
            intent.putExtra("fee", mRecycleData.get(position - 1).getPrice());
            intent.putExtra("title", mRecycleData.get(position - 1).getTitle());
            intent.putExtra("desc", mRecycleData.get(position - 1).getDesc());
            startAct(intent, MerchantTypeDetailAct.class);
        } else {
            intent.putExtra("cate_id", mRecycleData.get(position - 1).getId());
            startAct(intent, LocalTypeDetailAct.class);    //本地详情页
        }

    }

    @Override
    public void onRefresh() {
        //下拉刷新
        new Handler().postDelayed(() -> {

            // Refresh empties the categories and products and sets page back to 1. It reloads
            // through the category request, which chains into the product request.
            mGridData.clear();
            id_cate.clear();
            requestData();
            page = 1;
            mRecycleData.clear();
            recycleAdapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        //上拉加载更多
        new Handler().postDelayed(() -> {

            recyclerView.loadMoreComplete();
            // Load-more fetches only while page is at most 2. From page 1 the next two pulls
            // request pages 2 and 3, and later pulls only end the loading state.
            if (page <= 2) {
                page += 1;
                getDataList();
                recycleAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }
}
