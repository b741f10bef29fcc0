/*
 * Shows the user's coupons in a list with pull-to-refresh and load-more, fetching them a page at a
 * time from the coupons API. initData shows the loading view and calls addData. The first
 * successful reply builds the adapter over the shared datas list and at once chains a request for
 * page 2. onRefresh clears the list and asks again for pages 1 and 2, while onLoadMore moves page
 * on by one. The adapter reads datas directly, so each change is followed by notifyDataSetChanged.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.CouponAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.CouponBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠卷
 */
public class Act_Coupon extends BaseAct implements XRecyclerView.LoadingListener {
    private XRecyclerView myXRecyclerView;
    private CouponAdapter adapter;
    /**
     * Handed to CouponAdapter by reference, so every add or clear here shows up after
     * notifyDataSetChanged.
     */
    private List<CouponBean> datas = new ArrayList<>();
    /**
     * Next page to request; addData reads it when the request is built, not when the reply
     * arrives.
     */
    private int page = 1;//当前页
    private TextView textView;//无数据显示

    @Override
    public int initLayoutId() {
        return R.layout.act_coupon;
    }

    //初始化
    @Override
    public void initView() {
        setBackTitle(R.string.coupon_title1);
        textView = getView(R.id.nothing_data);
        myXRecyclerView = getView(R.id.coupon_Recycler);
        // A one-column grid lays the coupons out as a plain vertical list.
        myXRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        myXRecyclerView.setLoadingMoreProgressStyle(17);//自带属性
        myXRecyclerView.setLoadingListener(this);//刷新 up+down
        //分割方式
        myXRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtil.setDividerHeight(context, R.dimen.dip_5)));
    }

    @Override
    public void initData() {
        showLoading();
        //添加显示的数据
        addData();
    }

    public void addData() {
        Debug.e("----item.getIs_used()---");
        ApiHttp apiHttp = new ApiHttp(context);
        // Captured so the callback knows which page it answers, even after onRefresh or onLoadMore
        // has moved page on.
        final int requestPage = page;
        apiHttp.putUrl("page",page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/user/coupons?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                showCView();
                try {

                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    JSONArray data = object.getJSONArray("data");
                    // An empty first page swaps the list for the no-data text. For later pages the
                    // toast is skipped while page is 2, so the background page-2 fetch that
                    // follows page 1 stays silent; after a load-more sets page to 3, an empty
                    // reply does show the toast.
                    if (data.length() == 0 || data == null) {
                        if (requestPage == 1) {
                            textView.setVisibility(View.VISIBLE);
                            myXRecyclerView.setVisibility(View.GONE);
                        } else if (page != 2) {
                            MyToast.show(context,getResources().getString(R.string.no_more_data));
                        }
                    }

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject arryData = data.getJSONObject(i);
                        JSONObject coupon = arryData.getJSONObject("coupon");

                        String id = arryData.optString("id");
                        String title = coupon.optString("title");
                        String type = arryData.optString("type");
                        String total_fee = arryData.optString("total_fee");
                        String fee = arryData.optString("fee");
                        String is_used = arryData.optString("is_used");
                        String is_limit_time = arryData.optString("is_limit_time");
                        String start_at = arryData.optString("start_at");
                        String end_at = arryData.optString("end_at");
                        String use_type = arryData.optString("use_type");

                        // Page-1 items go in at index i and others are appended, so page 1 lands
                        // ahead of page 2 whichever reply comes first: if page 2's 10 items arrive
                        // first, page 1's 10 are inserted at 0..9 and push them to 10..19.
                        datas.add(requestPage == 1 ? i : datas.size(), new CouponBean(id, title, type, total_fee, fee, is_used, is_limit_time, start_at, end_at, use_type));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //在更新完数据之后①检查adapter是否存在②将page设为2以保证下拉加载数据
                if (adapter == null) {
                    page = 2;
                    addData();
                    if (page <= 2) {
                        // The adapter wraps datas itself, so later replies only need
                        // notifyDataSetChanged in the else branch.
                        adapter = new CouponAdapter(datas, context);
                        myXRecyclerView.setAdapter(adapter);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                // A failed later page keeps the list, and the next load-more asks for it again. A
                // failed first page hides the list and shows the network error text.
                showCView();
                if (requestPage > 1) {
                    page = requestPage - 1;
                    MyToast.show(context, getResources().getString(R.string.net_error));
                    return;
                }
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.net_error);
                myXRecyclerView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Loading goes through initData and addData, so these hooks have no work.
     */
    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Runs on the main thread one second later. The two requests capture their own pages, 1
        // then 2, and page is left at 2 for the next load-more. The notify and refreshComplete
        // here run before the replies arrive and rely on the adapter made by the first successful
        // load.
        new Handler().postDelayed(() -> {
            //调用刷新后需要添加的数据
            datas.clear();
            page = 1;//下拉到第一页
            addData();
            page = 2;//保证每次下拉到第一页后进行上拉加载
            addData();
            adapter.notifyDataSetChanged();
            myXRecyclerView.refreshComplete();
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        // Fires one second after the list reaches the bottom. loadMoreComplete runs at once, and
        // the new items appear when the reply's notifyDataSetChanged runs.
        new Handler().postDelayed(() -> {
            // page moves forward before the request; a failed request moves it back.
            page++;//每次加载触发page+1
            addData();
            adapter.notifyDataSetChanged();
            myXRecyclerView.loadMoreComplete();
        }, 1000);
    }
}
