/*
 * Shows a paged list of travel essentials fetched from the server, one per row, and opens a detail
 * screen when an item is tapped. initData shows the loading view and requests page 1. Each
 * response is parsed with Gson and appended to the shared data list, which the adapter reads
 * directly, so the adapter is built on the first successful response and only notified after that.
 * Pull-to-refresh clears data and resets page to 1 before requesting, and load-more raises page by
 * one. An empty first page swaps the list for the nothing_data text, while an empty later page
 * only shows a toast.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.adapter.TraEssentialAdapter;
import com.melmenia.pdlx.bean.TravelEssentialBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

//旅游必备

//    link:TraEssentialAdapter,TravelEssentialBean


public class Act_TravelEssential extends BaseAct implements XRecyclerView.LoadingListener, TraEssentialAdapter.OnItem, ApiCallback {
    private XRecyclerView mListView;
    private Handler handler = new Handler();
    /**
     * The one list behind TraEssentialAdapter. Items are appended across pages and cleared only on
     * refresh, so a row's position is also its index here, which backItem relies on.
     */
    private List<TravelEssentialBean.DataBean> data = new ArrayList<>();
    private TraEssentialAdapter linAdapter;
    private TextView textView;
    /**
     * The 1-based page sent with each request. onLoadMore raises it, and onError lowers it again
     * after a later page fails, so the next load-more asks for the same page.
     */
    private int page=1;
    @Override
    public int initLayoutId() {
        return R.layout.activity_act__travel_essential;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.travelEssential_title);
        textView = (TextView) getView(R.id.nothing_data);
        mListView = (XRecyclerView) getView(R.id.lin_Recycler);
        // A grid with one column lays the items out as a single vertical list.
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        int mSpacing;
        // The dip_10 dimension is converted to pixels and used as the gap between items.
        mSpacing = getResources().getDimensionPixelSize(R.dimen.dip_10);
        mListView.addItemDecoration(new SpaceItemDecoration(mSpacing));
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The stored token and the current page go out as URL parameters, with the page turned
        // into a string.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", page+"");
        apiHttp.getToString("https://app.example/api/user/essential?", "0", this);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the old rows are dropped and page 1 is requested. The request
        // is asynchronous, so the new rows arrive later in onSuccess, which appends them and
        // notifies the adapter.
        new Handler().postDelayed(() -> {
            data.clear();
            page = 1;
            requestData();
            linAdapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After a one-second delay the next page is requested; its rows are appended in onSuccess.
        handler.postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
            linAdapter.notifyDataSetChanged();
        }, 1000);
    }

    @Override
    public void backItem(int position) {
        Intent intent=new Intent();
        // The tapped row's id goes to Act_EssentialDetails as the string extra "id", looked up by
        // the same position in data.
        intent.putExtra("id",""+data.get(position).getId());
        startAct(intent,Act_EssentialDetails.class);
    }
    @Override
    public void onSuccess(Object resultData) {
        showCView();
        Debug.e("-----onSuccess-------", resultData);
        // The raw response text is parsed into TravelEssentialBean, whose getData holds this
        // page's items.
        TravelEssentialBean bean = new Gson().fromJson(String.valueOf(resultData), TravelEssentialBean.class);
        // A null or empty item list on page 1 hides the list, shows nothing_data and returns
        // before any adapter exists. On a later page it shows the no-more-data toast and falls
        // through, and the loop adds nothing.
        if(bean.getData()==null||bean.getData().size()==0){
            if(page==1){
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                return;
            }else {
                MyToast.show(context,getResources().getString(R.string.no_more_data));
            }
        }
        for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
            if (bean.getData() != null) {
                data.add(bean.getData().get(i));
            }
        }
        // The adapter is created once and wrapped in ScaleInAnimationAdapter. Rows scale in only
        // the first time they appear, over 500 ms, with a slight overshoot of 0.5.
        if (linAdapter == null) {
            linAdapter = new TraEssentialAdapter(data, context);
            linAdapter.setOnitem(this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(linAdapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            mListView.setAdapter(mAdapter);
        } else {
            linAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        // A failure on page 1 hides the list and shows the network error text in nothing_data. A
        // failure on a later page keeps the list, steps the page back and shows a toast.
        showCView();
        Debug.e("--------onError------"+errors);
        if(page>1){
            page--;
            MyToast.show(context,getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        mListView.setVisibility(View.GONE);
    }
}
