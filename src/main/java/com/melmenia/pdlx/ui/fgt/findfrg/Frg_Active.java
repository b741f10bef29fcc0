/*
 * Shows a paged list of activity articles with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. initData installs the loading listener, shows the loading view
 * and requests page 1. Each request reads the shared page field and the cached token at the moment
 * it is built, so callers change page before calling requestData. onSuccess appends the parsed
 * items to data and decides between the list and the no-data text. onError steps page back or
 * shows the error in place of the list.
 */
package com.melmenia.pdlx.ui.fgt.findfrg;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ActiveAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.ActiveBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_ActiveDetail;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class Frg_Active extends BaseAct implements ActiveAdapter.OnItemClickListener, ApiCallback {
    /**
     * Used for the no-data message and, on a failed first page, for the network error text.
     */
    private TextView textView;
    private XRecyclerView xRecyclerView;
    private List<ActiveBean> data = new ArrayList<>();
    /**
     * Created on the first response, whether or not its data parsed.
     */
    private ActiveAdapter adapter = null;
    /**
     * Page number sent in the URL, starting at 1. Load-more raises it, refresh resets it, and a
     * failed later page steps it back.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_active;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_activity);
        textView = (TextView) getView(R.id.nothing_data);
        this.xRecyclerView = (XRecyclerView) getView(R.id.active_listview);
        // A grid with a span count of 1 lays items out in a single column.
        this.xRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 1));
        this.xRecyclerView.setLoadingMoreProgressStyle(17);
        this.xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        //添加Item间的分割线
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        this.xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    public void initData() {
        this.xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, the list is emptied and reloaded from page 1.
                // refreshComplete runs right after the request is sent, not when the reply
                // arrives.
                new Handler().postDelayed(() -> {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // page goes up before the request so the URL asks for the next page; from page 2
                // this requests page=3.
                new Handler().postDelayed(() -> {
                    page = page + 1;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });

        // The loading view stays until onSuccess or onError calls showCView.
        showLoading();
        this.requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(this.context);
        apiHttp.getToString("https://app.example/api/find/activity-article?page=" + page + "&token=" +
                ACache.get(this.context).getAsString("token"), "1", this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // The adapter position is shifted down by one before indexing data, so position 1 opens
        // the first entry.
        intent.putExtra("id", "" + data.get(position - 1).getId());
        this.startAct(intent, Act_ActiveDetail.class);
    }

    //请求服务器，返回成功
    @Override
    public void onSuccess(Object resultData) {
        // Any reply, even one that fails to parse, switches from the loading view to the content.
        showCView();
        Debug.e("--------------" + resultData);
        try {
            JSONObject object = new JSONObject(resultData.toString());
            // optJSONArray returns null when "data" is missing or not an array. The empty
            // replacement sends that case through the empty-page branch below.
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                array = new JSONArray();
            }
            if (array.length() == 0) {
                // An empty first page shows only the no-data text. An empty later page, such as a
                // load-more past the end, keeps the list visible.
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.optJSONObject(i);
                // Missing fields become 0 for the id and "" for the text fields.
                data.add(new ActiveBean(object1.optInt("id"), object1.optString("img"),
                        object1.optString("title"), object1.optString("desc")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the adapter is attached even when parsing fails.
        if (adapter == null) {
            adapter = new ActiveAdapter(context, data, this);
            this.xRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        // A failed later page keeps the list and steps page back. A failed first page hides the
        // list and reuses the no-data text to show the network error.
        Debug.e("-----" + errors);
        showCView();
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }
}
