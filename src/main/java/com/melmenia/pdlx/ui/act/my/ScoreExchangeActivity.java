/*
 * Lists the user's points-exchange orders page by page and, when one is tapped, shows a dialog
 * chosen by the order's status. Each response's "data" array is parsed by hand with org.json into
 * ScoreExchangeBean objects appended to mData, which the adapter reads. The adapter is built on
 * the first response and notified after that. Refresh clears mData and resets page to 1, load-more
 * raises page, and onError steps page back after a later page fails. An empty or unparseable first
 * page hides the list and shows layout1.
 */
package com.melmenia.pdlx.ui.act.my;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ScoreExchangeAdapter;
import com.melmenia.pdlx.bean.ScoreExchangeBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.MallItemDialog;
import com.melmenia.pdlx.dialog.MallItemDialog2;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分兑换


public class ScoreExchangeActivity extends BaseAct implements ScoreExchangeAdapter.OnItemClickListener, ApiCallback, XRecyclerView.LoadingListener {

    private XRecyclerView mListView;
    private ScoreExchangeAdapter adapter;
    private List<ScoreExchangeBean> mData = new ArrayList<>();
    /**
     * The empty-state container, layout1, shown in place of the list when the first page has no
     * orders or fails.
     */
    private RelativeLayout textView;
    /**
     * These four fields hold the values of the last parsed order only. Each row keeps its own copy
     * in its ScoreExchangeBean, and the click handler reads from there.
     */
    private String express_company;
    private String express_num;
    private int id;
    private int status;
    /**
     * The 1-based page number sent with each request, stepped back in onError when a later page
     * fails.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_explanation_list;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.score_exchange_record);
        textView = (RelativeLayout) getView(R.id.layout1);
        mListView = (XRecyclerView) getView(R.id.list_view);
        //设置布局管理器
        mListView.setLayoutManager(new LinearLayoutManager(context));
        //设置刷新样式
        mListView.setLoadingMoreProgressStyle(17);
        //设置刷新回调
        mListView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        //请求积分兑换接口
        ApiHttp apiHttp = new ApiHttp(context);
        // Here the page goes out as an int, together with the stored token.
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/user/integral-orders?", "0", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClickListener(int position) {

              // Status 2 opens MallItemDialog2, built from the context alone. Status 1 opens
              // MallItemDialog with that row's express company and number. Any other status does
              // nothing.
              if (mData.get(position).getStatus() == 2) {
                  new MallItemDialog2(context).show();
              }
              if (mData.get(position).getStatus() == 1) {
                  new MallItemDialog(context, mData.get(position).getExpress_company(), mData.get(position).getExpress_num()).show();
              }
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        Debug.e("------onSuccess--------" + resultData);
        try {
            JSONObject json = new JSONObject(String.valueOf(resultData));
            JSONArray array = json.getJSONArray("data");
            // An empty array on page 1 shows the empty state and returns before any adapter is
            // set. On a later page it shows a toast, and the loop below adds nothing.
            if (array.length() == 0 || array == null) {
                if (page == 1) {
                    mListView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // optInt and optString give 0 and "" for missing keys, so an order that lacks a field
            // is still added with those defaults.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                id = object.optInt("id");
                String goods_title = object.optString("goods_title");
                String goods_img = object.optString("goods_img");
                int fee = object.optInt("fee");
                status = object.optInt("status");
                int is_pinkage = object.optInt("is_pinkage");
                int express_fee = object.optInt("express_fee");
                express_company = object.optString("express_company");
                express_num = object.optString("express_num");
                String created_at = object.optString("created_at");
                mData.add(new ScoreExchangeBean(id, goods_title, goods_img, fee, status, is_pinkage, express_fee, express_company, created_at, express_num));
            }

            // The adapter is built once; setListener sends taps back to onItemClickListener.
            if (adapter == null) {
                adapter = new ScoreExchangeAdapter(mData, this);
                mListView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If "data" is missing or not an array, page 1 shows the empty state, while later
            // pages keep the rows already listed.
            if (page == 1) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("------onError--------" + errors);
        showCView();
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        // A failure on page 1 hides the list and shows layout1.
        textView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // After one second the rows are cleared and page 1 is requested. The adapter can still be
        // null when the first page was empty or failed, hence the check.
        new Handler().postDelayed(() -> {
            mData.clear();
            page = 1;
            requestData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mListView.refreshComplete();//刷新完成
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After one second the next page is requested; its orders are appended in onSuccess.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }, 1000);
    }
}
