/*
 * Lists the merchants of one category, with sort and filter popups and keyword search. Rows come
 * from getData, which sends page, distance_num, sort_type, the optional cate_id and keyword,
 * coordinates and cached region ids, and appends the response to mData. Refresh, load-more and
 * both popup choices reset or change those fields and then call getData again. A sticky
 * EventBusBean_Merchant, delivered on registration in initView or later on the main thread, sets
 * the keyword and runs getDataList instead. isSort and isFilter track the open state of the two
 * header labels, and onDestroy unregisters and drops all sticky events.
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
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MerchantTypeAdapter;
import com.melmenia.pdlx.bean.EventBusBean_Merchant;
import com.melmenia.pdlx.bean.MerchantTypeBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.CharaScreenPopwin;
import com.melmenia.pdlx.popwindow.CharaSortingPopwin;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 每个具体类型的商家列表
* */
public class MerchantTypeAct extends BaseAct implements MerchantTypeAdapter.OnItemClickListener, XRecyclerView.LoadingListener, CharaSortingPopwin.OnTypeClickListener, CharaScreenPopwin.OnDateClickListener, PopupWindow.OnDismissListener {
    private XRecyclerView mListView;
    private MerchantTypeAdapter adapter;
    /**
     * Rows shown by the adapter. Both request paths append to it, and it is cleared before any
     * reload that restarts at page 1.
     */
    private List<MerchantTypeBean.DataBean> mData = new ArrayList<>();
    /**
     * Header view passed to both popups when they are built.
     */
    private View inflate;
    /**
     * Whether the sort label is drawn in its open style. sortClick toggles it and onDismiss clears
     * it.
     */
    private boolean isSort;
    private boolean isFilter;
    private RelativeLayout layout;
    private TextView tvSort;
    private TextView tvFilter;
    /**
     * Page sent by getData. onLoadMore raises it first, and onError lowers it back so a failed
     * page is retried on the next load-more.
     */
    private int page = 1;
    /**
     * Category from the intent. It is -1 when absent, and then getData sends no cate_id.
     */
    private int cate_id;
    /**
     * Set to popup position plus one by onTypeClickListener. It is 0 after creation or refresh.
     */
    private int distance_num = 0;
    /**
     * Sent as sort_type. onDateClickListener sets it to popup position plus one, and refresh
     * resets it to 0.
     */
    private int sotr_type = 0;
    private String lat;
    private String lng;
    /**
     * Search keyword from the sticky event. Once set, getData also sends it, so refresh and
     * load-more keep the search.
     */
    private String key;

    @Override
    public int initLayoutId() {
        return R.layout.act_mer_type;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.scenic_spot_merchant);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getIntent().getStringExtra("title"));
        }
        cate_id = getIntent().getIntExtra("cate_id", -1);
        mListView = getView(R.id.list_view);
        layout = getView(R.id.layout1);
        getViewAndClick(R.id.head_mer_sort);
        getViewAndClick(R.id.head_mer_filter);
        tvSort = getView(R.id.head_mer_sort_tv);
        tvFilter = getView(R.id.head_mer_filter_tv);
        inflate = getView(R.id.header);
        // Guarded because EventBus throws when an already registered subscriber registers again.
        // Registering here also delivers any sticky EventBusBean_Merchant posted before this page
        // opened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Receives the search keyword on the main thread. Because it is sticky, an event posted before
     * this page opened is handled as soon as initView registers. It switches the title to the
     * search-list string and loads through getDataList rather than getData.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSearchMerchant(EventBusBean_Merchant merchant){
        setBackTitle(getString(R.string.Searchlist));
        key=merchant.getMsg();
        getDataList(key);
    }

    @Override
    public void initData() {
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
            // Without a title extra nothing is requested here, and the list is then filled only by
            // onSearchMerchant.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                showLoading();
                getData();

        }

    }

    private void getData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("distance_num", distance_num);
        apiHttp.putUrl("sort_type", sotr_type);
        if (cate_id != -1) {
            apiHttp.putUrl("cate_id", cate_id);
        }
        if (!TextUtils.isEmpty(key)){
            apiHttp.putUrl("keyword",key);
        }
        // Cached coordinates are used only when both extras are empty, and the cached longitude is
        // read from key lot. If just one extra is empty, both intent values are still sent.
        if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)) {
            apiHttp.putUrl("lat", ACache.get(context).getAsString("lat"));
            apiHttp.putUrl("lng", ACache.get(context).getAsString("lot"));
        } else {
            apiHttp.putUrl("lat", lat);
            apiHttp.putUrl("lng", lng);
        }
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("city_id", ACache.get(context).getAsString("cityId"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        Debug.e("--getData---" + key + "---" + cate_id + "--" + page + "--" + distance_num + "--" + sotr_type
                + "--" + ACache.get(context).getAsString("lat") + "--" + ACache.get(context).getAsString("lot"));
        apiHttp.getToString("https://app.example/api/reserve/business?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("------onSuccess-------" + resultData);
                MerchantTypeBean bean = new Gson().fromJson(String.valueOf(resultData), MerchantTypeBean.class);
                // layout1 is shown only when this response has no items and no rows are loaded yet.
                if (MyUtil.isEmpty(bean.getData()) && MyUtil.isEmpty(mData)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                // An empty response past page 1 shows the no-more-data toast, but page stays
                // raised, so the next load-more asks for the page after it.
                if (MyUtil.isEmpty(bean.getData()) && page > 1) {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                // Appends and never replaces, so callers that want a fresh list clear mData first.
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    if (bean.getData() != null) {
                        mData.add(bean.getData().get(i));
                    }
                }
                // The first success builds the adapter with a one-column layout and registers this
                // activity for row taps and refresh and load-more. Until then those callbacks do
                // not reach this activity, so adapter is non-null in onRefresh and onLoadMore.
                if (adapter == null) {
                    adapter = new MerchantTypeAdapter(context, mData);
                    adapter.setListener(MerchantTypeAct.this);
                    GridLayoutManager manager = new GridLayoutManager(context, 1);
                    mListView.setLoadingMoreProgressStyle(17);
                    mListView.setLayoutManager(manager);
                    mListView.setLoadingListener(MerchantTypeAct.this);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                showCView();
            }

            @Override
            public void onError(String errors) {
                // Undoes the page++ from onLoadMore so the same page is asked for again. The
                // empty-state layout is shown even when rows are already loaded.
                if (page > 1) page--;
                showCView();
                layout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Keyword-only request with no page, coordinates, category or sort. Results are appended to
     * mData, layout1 is left as it is, and onError only logs.
     */
    private void getDataList(String key) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("keyword", key);
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("city_id", ACache.get(context).getAsString("cityId"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/reserve/business?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("------onSuccess-------" + resultData);
                MerchantTypeBean bean = new Gson().fromJson(String.valueOf(resultData), MerchantTypeBean.class);

                if (MyUtil.isEmpty(bean.getData()) && page > 1) {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    if (bean.getData() != null) {
                        mData.add(bean.getData().get(i));
                    }
                }
                if (adapter == null) {
                    adapter = new MerchantTypeAdapter(context, mData);
                    adapter.setListener(MerchantTypeAct.this);
                    GridLayoutManager manager = new GridLayoutManager(context, 1);
                    mListView.setLoadingMoreProgressStyle(17);
                    mListView.setLayoutManager(manager);
                    mListView.setLoadingListener(MerchantTypeAct.this);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                showCView();
            }

            @Override
            public void onError(String errors) {

                Debug.e("---22---onError------>" + errors);

            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // Adapter positions start one above mData indices, so position 1 is the first merchant.
        // The detail page receives its id as cate_id with type 2, plus contact and location
        // fields.
        intent.putExtra("cate_id", mData.get(position - 1).getId());
        intent.putExtra("type",2);
        intent.putExtra("tel", mData.get(position-1).getTel());
        intent.putExtra("address", mData.get(position-1).getAddress());
        intent.putExtra("lng", mData.get(position-1).getLng());
        intent.putExtra("lat", mData.get(position-1).getLat());
        intent.putExtra("title", mData.get(position-1).getName());
        intent.putExtra("desc", mData.get(position-1).getDesc());
        startAct(intent, MerchantTypeDetailAct.class);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
//            筛选
            case R.id.head_mer_filter:
                // The label state is toggled before the popup is shown. Dismissing the popup then
                // resets both labels through onDismiss.
                sortClick(tvFilter);
                CharaScreenPopwin filterPopwin = new CharaScreenPopwin(context, inflate);
                filterPopwin.show();
                filterPopwin.setListener(this);
                filterPopwin.setOnDismissListener(this);
                tvFilter.setSelected(true);
                break;
//            排序
            case R.id.head_mer_sort:
                sortClick(tvSort);
                CharaSortingPopwin sortPopwin = new CharaSortingPopwin(context, inflate);
                sortPopwin.show();
                sortPopwin.setListener(this);
                sortPopwin.setOnDismissListener(this);
                tvSort.setSelected(true);

                break;
        }
    }

    /**
     * Flips the open state of the label passed in. tvSort uses isSort and any other view uses
     * isFilter. Opening draws the green style and closing draws the grey one.
     */
    private void sortClick(TextView tv) {
        if (tv == tvSort) {
            if (isSort) {
                tvClose(tv);
                isSort = false;
            } else {
                tvOpen(tv);
                isSort = true;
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

    private void tvOpen(TextView tv) {
        tv.setTextColor(Color.parseColor("#00d3aa"));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_conquest_open_green);
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // minimum size first, or it would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    private void tvClose(TextView tv) {
        tv.setTextColor(Color.parseColor("#333333"));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_conquest_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onRefresh() {
        // After one second this clears the rows and both popup choices and reloads from page 1.
        // cate_id and key stay, so a category or search refresh keeps its scope. The spinner stops
        // without waiting for the answer.
        new Handler().postDelayed(() -> {
            mData.clear();
            distance_num = 0;
            sotr_type = 0;
            adapter.notifyDataSetChanged();
            page = 1;
            getData();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After one second this moves to the next page and requests it. A failed request lowers
        // page again in onError.
        new Handler().postDelayed(() -> {
            page++;
            getData();
            mListView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void onTypeClickListener(int position) {
        // A choice in the sort popup restarts the list at page 1 with distance_num set to position
        // plus one (position 0 sends 1). The current sort_type is kept.
        page = 1;
        isFilter = false;
        tvFilter.setSelected(false);
        distance_num = position + 1;
        mData.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        showLoading();
        getData();
    }

    @Override
    public void onDateClickListener(int position) {
        // A choice in the filter popup restarts at page 1 with sort_type set to position plus one.
        // The current distance_num is kept.
        page = 1;
        isSort = false;
        tvSort.setSelected(false);
        sotr_type = position + 1;
        mData.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        showLoading();
        getData();
    }

    @Override
    public void onDismiss() {
        // Any popup dismissal resets both labels to closed, whichever popup was open.
        isSort = isFilter = false;
        tvSort.setSelected(false);
        tvFilter.setSelected(false);
        tvClose(tvSort);
        tvClose(tvFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the guarded register in initView. Removing all sticky events on
        // the default bus stops the last search keyword from being replayed when this page opens
        // again.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
        super.onDestroy();
    }
}
