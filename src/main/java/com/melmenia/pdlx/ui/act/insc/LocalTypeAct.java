/*
 * Shows a paged list of reservation products from the server, in one column or two depending on
 * the "type" extra, narrowed by category, keyword, sort type and price range. getData builds its
 * query from the shared fields page, cate_id, key, sort_type, sort_min and sort_max and appends
 * each returned page to mRecycleData; the adapter is created on the first successful response and
 * is only notified after that. A sticky search event clears the list and reloads it by keyword
 * through getDataList, and pull-to-refresh resets every filter. Opening the sort or filter popup
 * restyles its header label, dismissing it restores both labels, and picking an option resets to
 * page 1, clears the list and refetches. Tapping an item opens one of two detail screens chosen by
 * the item's type.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LocalSpecialGridAdapter;
import com.melmenia.pdlx.bean.EventBusBean;
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.ProductScreenPopwin;
import com.melmenia.pdlx.popwindow.ProductSortingPopwin;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalTypeAct extends BaseAct implements LocalSpecialGridAdapter.OnItemClickListener, XRecyclerView.LoadingListener, ProductSortingPopwin.OnTypeClickListener, ProductScreenPopwin.OnDateClickListener, PopupWindow.OnDismissListener {

    private XRecyclerView mListView;
    /**
     * Rows backing the adapter; the adapter is built around this same list, so it is cleared and
     * appended to in place rather than replaced.
     */
    private List<LocalSpecialGridBean.DataBean> mRecycleData = new ArrayList<>();
    private LocalSpecialGridAdapter recycleAdapter;
    /**
     * 1-based page sent by getData; onLoadMore raises it, a failed load lowers it again when above
     * 1, and any change of filter or search sets it back to 1.
     */
    private int page = 1;
    /**
     * Header view passed to both popups as their anchor.
     */
    private View inflate;
    /**
     * Search keyword from the sticky event; when empty, getData sends no keyword parameter.
     */
    private String key;
    private TextView tvSort;
    private TextView tvFilter;
    /**
     * Whether the sort or filter label currently has its open style; sortClick flips them and
     * onDismiss clears both.
     */
    private boolean isSort, isFilter;
    /**
     * Empty-result layout, shown only when page 1 comes back with no rows.
     */
    private RelativeLayout layout;
    private int sort_min = 0; //起始价格
    private int sort_max = 0;//最高价格
    /**
     * 0 by default; otherwise the filter popup's position plus one.
     */
    private int sort_type = 0;
    /**
     * "1" gives a one-column grid, anything else two columns; the same value is handed to the
     * adapter.
     */
    private String type;
    private int cate_id;

    @Override
    public int initLayoutId() {
        return R.layout.act_local_type;
    }

    @Override
    public void initView() {
        // -1 when the extra is absent, and getData then sends no cate_id parameter; only 1 and 2
        // set a title here.
        cate_id = getIntent().getIntExtra("cate_id", -1);
        if (cate_id == 1) {
            setBackRightTitle(R.string.hotel, R.drawable.icon_line_search);
        }
        if (cate_id == 2) {
            setBackRightTitle(R.string.book_tickets, R.drawable.icon_line_search);
        }
        mListView = (XRecyclerView) getView(R.id.x_grid_view);
        layout = (RelativeLayout) getView(R.id.layout1);
        getViewAndClick(R.id.head_mer_sort);
        getViewAndClick(R.id.head_mer_filter);
        tvSort = (TextView) getView(R.id.head_mer_sort_tv);
        tvFilter = (TextView) getView(R.id.head_mer_filter_tv);
        inflate = getView(R.id.header);

        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The "type" extra must be present, since equals is called on it directly.
        if (getIntent().getStringExtra("type").equals("1")) {
            mListView.setLoadingMoreProgressStyle(17);
            GridLayoutManager manager = new GridLayoutManager(context, 1);
            mListView.setLayoutManager(manager);
            type = "1";

        } else {
            mListView.setLoadingMoreProgressStyle(17);
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            mListView.setLayoutManager(manager);
            type = "2";
        }

        mListView.setLoadingListener(this);

    }


    /**
     * Being sticky, a search event posted before this screen opened is delivered during register
     * in initView; the key it sets makes initData skip the unfiltered load.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchProducts(EventBusBean product) {
        setBackTitle(getString(R.string.Searchlist));
        mRecycleData.clear();
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
        key = product.getMsg();
        getDataList();
    }

    /**
     * Loads the default list only when no search keyword has already been received.
     */
    @Override
    public void initData() {
        if (TextUtils.isEmpty(key)) {
            showLoading();
            getData();
        }
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Requests the current page with every active filter and appends the results; callers that
     * change filters clear mRecycleData and reset page first, so the new rows replace the old
     * ones.
     */
    private void getData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        if (cate_id != -1)
            apiHttp.putUrl("cate_id", cate_id);
        if (!TextUtils.isEmpty(key))
            apiHttp.putUrl("keyword", key);
        apiHttp.putUrl("sort_type", sort_type);
        apiHttp.putUrl("min_price", sort_min);
        apiHttp.putUrl("max_price", sort_max);
        Debug.e("------key-----" + key + "---" + page + "---" + cate_id + "---" + sort_type + "---" + sort_max + "---" + sort_min);
        apiHttp.getToString("https://shop.example/api/reserve/product?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                LocalSpecialGridBean bean = new Gson().fromJson(String.valueOf(resultData), LocalSpecialGridBean.class);

                // The empty view is decided on the first page only, so an empty later page does
                // not hide rows already shown.
                if (page == 1) {
                    if (MyUtil.isEmpty(bean.getData()))
                        layout.setVisibility(View.VISIBLE);
                    else
                        layout.setVisibility(View.GONE);
                }

                // A null data list adds nothing, because the loop condition checks it before each
                // item.
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    mRecycleData.add(bean.getData().get(i));
                }
                // The adapter is built once, on the first successful response, and bound to
                // mRecycleData; later responses only notify it.
                if (recycleAdapter == null) {
                    recycleAdapter = new LocalSpecialGridAdapter(context, mRecycleData);
                    recycleAdapter.setListener(LocalTypeAct.this);
                    if (type.equals("1"))
                        recycleAdapter.setType("1");
                    else
                        recycleAdapter.setType("2");
                    mListView.setAdapter(recycleAdapter);


                } else {
                    recycleAdapter.notifyDataSetChanged();
                }

                showCView();

            }

            @Override
            public void onError(String errors) {
                Debug.e("------onError------>" + errors);
                // Undoes onLoadMore's increment, so after a failure on page 3, page returns to 2
                // and the next load-more asks for page 3 again.
                if (page > 1) page--;
                showCView();
            }
        });
    }


    /**
     * Keyword search that sends only keyword and token, without page, category, sort or price;
     * page is set to 1 so the empty-result check applies, and the results are appended to whatever
     * the caller left in mRecycleData.
     */
    private void getDataList() {
        page = 1;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("keyword", key);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://shop.example/api/reserve/product?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("--11----onSuccess------>" + resultData);
                LocalSpecialGridBean bean = new Gson().fromJson(String.valueOf(resultData), LocalSpecialGridBean.class);

                if (page == 1) {
                    if (MyUtil.isEmpty(bean.getData()))
                        layout.setVisibility(View.VISIBLE);
                    else
                        layout.setVisibility(View.GONE);

                }


                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    mRecycleData.add(bean.getData().get(i));
                }
                if (recycleAdapter == null) {
                    recycleAdapter = new LocalSpecialGridAdapter(context, mRecycleData);
                    recycleAdapter.setListener(LocalTypeAct.this);
                    if (type.equals("1"))
                        recycleAdapter.setType("1");
                    else
                        recycleAdapter.setType("2");
                    mListView.setAdapter(recycleAdapter);

                } else {
                    recycleAdapter.notifyDataSetChanged();
                }
                showCView();
            }

            @Override
            public void onError(String errors) {
                // On failure the list stays as the caller cleared it and no loading state is
                // cleared here.
                Debug.e("--11----onError------>" + errors);
            }
        });
    }

    /**
     * Opens the search page, passing the category as a string.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        intent.putExtra("type", "products");
        intent.putExtra("c_id", "" + cate_id);
        startAct(intent, Act_SearchPage.class);
    }

    /**
     * Each header tap toggles that label's style, builds a new popup anchored to the header and
     * subscribes this screen to its choice and its dismissal.
     */
    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.head_mer_sort:
                sortClick(tvSort);
                ProductSortingPopwin sortPopwin = new ProductSortingPopwin(context, inflate);
                sortPopwin.show();
                sortPopwin.setListener(this);
                sortPopwin.setOnDismissListener(this);
                tvSort.setSelected(true);
                break;
            case R.id.head_mer_filter:
                sortClick(tvFilter);
                ProductScreenPopwin filterPopwin = new ProductScreenPopwin(context, inflate);
                filterPopwin.show();
                filterPopwin.setListener(this);
                filterPopwin.setOnDismissListener(this);
                tvFilter.setSelected(true);
                break;
        }
    }

    /**
     * Toggles the open style of whichever label was tapped, keeping isSort or isFilter in step
     * with what is drawn.
     */
    private void sortClick(TextView tv) {
        if (tv == tvSort) {
            if (isSort) {
                tvClose(tv);
                isSort = false;
                Debug.e("-----tvClose------");
            } else {
                tvOpen(tv);
                isSort = true;
                Debug.e("-----tvOpen------");
            }
        } else {
            if (isFilter) {
                tvClose(tv);
                isFilter = false;
            } else {
                tvOpen(tv);
                isFilter = true;
            }
        }
    }


    /**
     * setCompoundDrawables draws a drawable only with bounds set, so they are sized to its minimum
     * size first.
     */
    private void tvOpen(TextView tv) {
        tv.setTextColor(Color.parseColor("#00d3aa"));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_conquest_open_green);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    private void tvClose(TextView tv) {
        tv.setTextColor(Color.parseColor("#333333"));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_conquest_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Items of type 2 open MerchantTypeDetailAct with a type extra of 1, the price and the title;
     * every other type opens LocalTypeDetailAct with the title as name. Both receive the item's id
     * as cate_id, and the local type shadows the field of the same name.
     */
    @Override
    public void onItemClickListener(int position) {
        int type = mRecycleData.get(position).getType();

        Intent intent = new Intent();
        intent.putExtra("tel", mRecycleData.get(position).getTel());
        intent.putExtra("address", mRecycleData.get(position).getAddress());
        intent.putExtra("lng", mRecycleData.get(position).getLng());
        intent.putExtra("lat", mRecycleData.get(position).getLat());
        intent.putExtra("desc", mRecycleData.get(position).getDesc());
        intent.putExtra("img", mRecycleData.get(position).getImg());


        if (type == 2) {
            intent.putExtra("cate_id", mRecycleData.get(position).getId());
            Debug.e("-------------" + mRecycleData.get(position).getId());
            intent.putExtra("type", 1);
            intent.putExtra("fee", mRecycleData.get(position).getPrice());
            intent.putExtra("title", mRecycleData.get(position).getTitle());
            startAct(intent, MerchantTypeDetailAct.class);
        } else {
            intent.putExtra("cate_id", mRecycleData.get(position).getId());
            intent.putExtra("name", mRecycleData.get(position).getTitle());
            startAct(intent, LocalTypeDetailAct.class);
        }

    }


    /**
     * After a one-second delay, clears the list and resets page, keyword, sort type and price
     * range to their defaults before reloading; refreshComplete runs as soon as the request is
     * sent, not when it returns.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            mRecycleData.clear();
            if (recycleAdapter != null) {
                recycleAdapter.notifyDataSetChanged();
            }
            sort_type = 0;
            sort_min = 0;
            sort_max = 0;
            page = 1;
            key = "";
            getData();
            mListView.refreshComplete();
        }, 1000);
    }

    /**
     * Advances page and requests it after a one-second delay; the rows arrive later in getData's
     * onSuccess, which notifies the adapter again.
     */
    @Override
    public void onLoadMore() {

        new Handler().postDelayed(() -> {
            page++;
            getData();
            mListView.loadMoreComplete();
            recycleAdapter.notifyDataSetChanged();

        }, 1000);

    }

    /**
     * Runs whenever either popup closes, so both labels go back to their closed style and
     * unselected state.
     */
    @Override
    public void onDismiss() {
        isSort = false;
        isFilter = false;
        tvSort.setSelected(false);
        tvFilter.setSelected(false);
        tvClose(tvSort);
        tvClose(tvFilter);
    }

    /**
     * Filter popup choice: position 0 becomes sort_type 1, position 1 becomes 2, and so on; the
     * price range is kept.
     */
    @Override
    public void onDateClickListener(int position) {

        isFilter = false;
        tvFilter.setSelected(false);
        page = 1;
        sort_type = position + 1;
        mRecycleData.clear();
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
        showLoading();
        getData();
    }

    /**
     * Sort popup choice mapped to a price band of width 100, for example position 2 gives 200 to
     * 300; position 5 uses Integer.MAX_VALUE as an open upper bound, and any other position
     * changes no filter.
     */
    @Override
    public void onTypeClickListener(int position) {
        isSort = false;
        tvSort.setSelected(false);
        switch (position) {
            case 0:
                sortNum(0, 100);
                break;
            case 1:
                sortNum(100, 200);
                break;
            case 2:
                sortNum(200, 300);
                break;
            case 3:
                sortNum(300, 400);
                break;
            case 4:
                sortNum(400, 500);
                break;
            case 5:
                sortNum(500, Integer.MAX_VALUE);
                break;
        }
    }


    /**
     * Parameters shadow the fields, hence the explicit this; sort_type is kept while the list
     * restarts from page 1.
     */
    private void sortNum(int sort_min, int sort_max) {
        this.sort_min = sort_min;
        this.sort_max = sort_max;
        page = 1;
        mRecycleData.clear();
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
        showLoading();
        getData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the bus, so a stale search is not replayed when this screen
        // opens again.
        EventBus.getDefault().removeAllStickyEvents();
        super.onDestroy();
    }
}
