/*
 * Shows a header grid of product categories above a two-column, paged grid of products. initData
 * shows a loading state and calls requestData. requestData fills the category grid and then calls
 * getDataList, which adds the requested page to mRecycleData; showCView ends the loading state
 * after either request's error and after a product success. Visibility through lazyLoad, bus
 * events and refresh reset page to 1 and reload, while load-more moves through pages 2 and 3. A
 * product tap opens one of two detail screens, chosen by the item's type.
 */
package com.melmenia.pdlx.ui.fgt.book;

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
import com.melmenia.pdlx.adapter.FeaturedProductsGridAdapter;
import com.melmenia.pdlx.adapter.LocalSpecialGridAdapter;
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.bean.MerchantGridBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.Act_SearchPage;
import com.melmenia.pdlx.ui.act.insc.LocalTypeAct;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailAct;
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

/**
 * The fragment is its own grid, item and loading listener, so every callback shares the two lists
 * and the page counter.
 */
public class Fgt_FeaturedProducts extends BaseFgt implements AdapterView.OnItemClickListener, LocalSpecialGridAdapter.OnItemClickListener, XRecyclerView.LoadingListener {
    private MyGridView mGridView;
    private FeaturedProductsGridAdapter gridAdapter;
    private List<MerchantGridBean.DataBean> mGridData = new ArrayList<>();
    private XRecyclerView recyclerView;
    private LocalSpecialGridAdapter recycleAdapter;
    private List<LocalSpecialGridBean.DataBean> mRecycleData = new ArrayList<>();
    private int page = 1;
    /**
     * Category ids kept in the same order as mGridData. Grid taps read from it.
     */
    private List<Integer> id_cate = new ArrayList<>();
    /**
     * Product ids collected alongside mRecycleData. This file only adds to it.
     */
    private List<Integer> d_cate = new ArrayList<>();
    /**
     * isPrepared is set in initLayoutId and isVisible in setUserVisibleHint. lazyLoad fetches only
     * when both are true.
     */
    private boolean isPrepared;
    protected boolean isVisible;

    @Override
    public int initLayoutId() {
        // The fragment is marked prepared before lazyLoad is tried. If isVisible is false at that
        // point, lazyLoad returns without fetching.
        isPrepared = true;
        lazyLoad();
        return R.layout.act_local_special;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is true only while onVisible runs and is set back to false right after. So
        // lazyLoad sees true only when it is reached through this path.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        }
        isVisible = false;
    }
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
            // Restarts the product grid at page 1 and leaves the categories as they are.
            page =1;
            mRecycleData.clear();
            if (recycleAdapter != null) {
                recycleAdapter.notifyDataSetChanged();
            }
            getDataList();
    }

    /**
     * 可见的时候调用,刷新数据
     */
    protected void onVisible() {
        lazyLoad();
    }
    @Override
    public void initView() {
        hideHeader();
        recyclerView = (XRecyclerView) getView(R.id.x_grid_view);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setLoadingListener(this);
        View headView = LayoutInflater.from(context).inflate(R.layout.head_merchat, null);
        mGridView = (MyGridView) getView(headView, R.id.head_mer_grid_view);
        mGridView.setOnItemClickListener(this);
        ((TextView) getView(headView, R.id.head_mer_tv)).setText(R.string.local_special_may_like);
        getViewAndClick(headView, R.id.head_mer_search);
        recyclerView.addHeaderView(headView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 当其他页面发通知页面调用 刷新数据
     * @param book
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBook(String book) {
        // The event value is ignored, and only the products reload. Both fragments subscribe to
        // String, so one post reaches each of them that is registered.
        page = 1;
        mRecycleData.clear();
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
        getDataList();
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // On error no product request is made, and showCView ends the loading state from initData.
        apiHttp.getToString("https://app.example/api/reserve/product-categories?", "0",  new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MerchantGridBean gridBean = new Gson().fromJson(String.valueOf(resultData), MerchantGridBean.class);
                // If data is missing, the loop is skipped, but the grid adapter is still created
                // or notified.
                for (int i = 0; gridBean.getData() != null && i < gridBean.getData().size(); i++) {
                    if (gridBean.getData() == null || gridBean.getData().size() == 0) {
                        return;
                    }
                    mGridData.add(gridBean.getData().get(i));
                    id_cate.add(gridBean.getData().get(i).getId());
                }
                if (gridAdapter == null) {
                    gridAdapter = new FeaturedProductsGridAdapter(context, mGridData);
                    mGridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                getDataList();
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    private void getDataList() {
        // reqPage records the page this request was sent for, because page can change before the
        // response arrives. The error callback compares the two.
        final int reqPage = page;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/reserve/product?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("--11----onSuccess------>" + resultData);
                LocalSpecialGridBean bean = new Gson().fromJson(String.valueOf(resultData), LocalSpecialGridBean.class);
                // The toast checks the current page, not reqPage. An empty page 1 shows no toast.
                if (MyUtil.isEmpty(bean.getData()) && page > 1) {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                // A page-1 response clears the list before adding. When two page-1 requests
                // overlap, each response replaces the rows instead of stacking onto the other's.
                if (reqPage == 1) {
                    mRecycleData.clear();
                }
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        return;
                    }
                    mRecycleData.add(bean.getData().get(i));
                    d_cate.add(bean.getData().get(i).getId());
                }
                // The adapter is created once with this fragment as its item listener and type
                // "2". Later pages only notify it.
                if (recycleAdapter == null) {
                    recycleAdapter = new LocalSpecialGridAdapter(context, mRecycleData);
                    recycleAdapter.setListener(Fgt_FeaturedProducts.this);
                    recycleAdapter.setType("2");
                    recyclerView.setAdapter(recycleAdapter);
                } else {
                    recycleAdapter.notifyDataSetChanged();
                }
                showCView();
            }

            @Override
            public void onError(String errors) {
                // A failed load-more rolls page back, but only if page has not changed since. For
                // example, a failed page 3 sets page to 2, so the next load-more asks for 3 again.
                if (reqPage > 1 && page == reqPage) {
                    page = reqPage - 1;
                }
                showCView();
                Debug.e("--11----onError------>" + errors);
            }
        });
    }

    @Override
    public void updateUI() {

    }

    /**
     * 查询
     *
     * @param v View
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_mer_search:
                Intent intent = new Intent();
                intent.putExtra("type", "products");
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
        intent.putExtra("cate_id", id_cate.get(position));
        intent.putExtra("type", "2");
        startAct(intent, LocalTypeAct.class);
    }

    @Override
    public void onItemClickListener(int position) {
        int type = mRecycleData.get(position - 1).getType();
        Intent intent = new Intent();
        intent.putExtra("tel", mRecycleData.get(position - 1).getTel());
        intent.putExtra("address", mRecycleData.get(position - 1).getAddress());
        intent.putExtra("lng", mRecycleData.get(position - 1).getLng());
        intent.putExtra("lat", mRecycleData.get(position - 1).getLat());
        if (type == 2) {
            intent.putExtra("cate_id", mRecycleData.get(position - 1).getId());
            intent.putExtra("type", 1);
            intent.putExtra("fee", mRecycleData.get(position - 1).getPrice());
            intent.putExtra("title", mRecycleData.get(position - 1).getTitle());
            intent.putExtra("desc", mRecycleData.get(position - 1).getDesc());
            intent.putExtra("img", mRecycleData.get(position - 1).getImg());
            startAct(intent, MerchantTypeDetailAct.class);
        } else {
            intent.putExtra("cate_id", mRecycleData.get(position - 1).getId());
            intent.putExtra("img", mRecycleData.get(position - 1).getImg());
            intent.putExtra("name", mRecycleData.get(position - 1).getTitle());
            intent.putExtra("desc", mRecycleData.get(position - 1).getDesc());
            startAct(intent, LocalTypeDetailAct.class);
        }
    }

    @Override
    public void onRefresh() {
        // After one second, this clears the categories, their ids and the products, then re-runs
        // requestData so the grid and page 1 reload in that order. refreshComplete fires as soon
        // as the request starts.
        new Handler().postDelayed(() -> {
            mGridData.clear();
            id_cate.clear();
            mRecycleData.clear();
            recycleAdapter.notifyDataSetChanged();
            page = 1;
            requestData();
            recyclerView.refreshComplete();
        },1000);

    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            recyclerView.loadMoreComplete();
            // Pages 2 and 3 are requested in turn. From page 3 on, only the no-more-data toast
            // shows.
            if (page <= 2) {
                page = page + 1;
                getDataList();
            } else {
                MyToast.show(context, getString(R.string.no_more_data));
            }
            // This runs before any response arrives, so it redraws only the current rows.
            recycleAdapter.notifyDataSetChanged();
        },1000);

    }
    @Override
    public void onDestroyView() {
        // Pairs with the register in initView, before the view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
