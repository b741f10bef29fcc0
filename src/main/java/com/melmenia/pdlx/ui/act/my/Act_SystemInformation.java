/*
 * Pages through system messages. requestData sends a GET with the cached token and the current
 * page, and onSuccess appends the data array to the list the adapter renders. Pull-to-refresh
 * clears the list and resets page to 1, and load-more raises page; both wait one second on a
 * Handler before requesting. page is the only paging state, and onError rolls it back for later
 * pages so the next load-more asks for the same page again. An empty or failed first page swaps
 * the list for the nothing_data text view.
 */
package com.melmenia.pdlx.ui.act.my;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.BaseRecyclerViewAdapter;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息: the notices the server sends to every user, newest first, page by page.
 */
public class Act_SystemInformation extends BaseAct implements XRecyclerView.LoadingListener, ApiCallback {
    private XRecyclerView mListView;
    private TextView textView;
    /**
     * Rows on screen. onSuccess appends to this list and onRefresh clears it, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<JSONObject> data = new ArrayList<>();
    private BaseRecyclerViewAdapter<JSONObject> adapter;
    /**
     * 1-based page sent as the page parameter. onLoadMore raises it before the request, and
     * onError lowers it again when that request fails.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_system_information;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.system_information_title);
        textView = getView(R.id.nothing_data);
        mListView = getView(R.id.list_view);
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
        mListView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dip_10)));
    }

    @Override
    public void initData() {
        // Binds title, created_at and content with optString, so a field missing from an item
        // shows as empty text instead of throwing.
        adapter = new BaseRecyclerViewAdapter<JSONObject>() {
            @Override
            public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // wrap the inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_information, parent, false)) {
                };
            }

            @Override
            public void onBind(RecyclerView.ViewHolder holder, int position, JSONObject item) {
                ((TextView) getView(holder.itemView, R.id.item_title)).setText(item.optString("title"));
                ((TextView) getView(holder.itemView, R.id.item_time)).setText(item.optString("created_at"));
                ((TextView) getView(holder.itemView, R.id.item_content)).setText(item.optString("content"));
            }
        };
        adapter.addDatas(data);
        mListView.setAdapter(adapter);
        // Only the first load shows the loading view; onSuccess and onError both call showCView to
        // leave it.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The token is read from the cache on every request, so each page uses the current login.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", page);
        apiHttp.getToString("https://app.example/api/user/system-messages?", "0", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The list is cleared and page reset inside the delayed block, so the old rows stay
        // visible during the one-second wait.
        new Handler().postDelayed(() -> {
            data.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requestData();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
        }, 1000);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONArray array = new JSONObject(String.valueOf(resultData)).optJSONArray("data");
            // A missing data key and an empty array are handled alike. On page 1 this shows the
            // empty view. On a later page it only toasts and keeps the rows already loaded.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    mListView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getString(R.string.no_more_data));
                }
                return;
            }
            // Restores the list in case an earlier empty or failed first page had hidden it.
            mListView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            for (int i = 0; i < array.length(); i++) {
                data.add(array.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        // For example, if page 3 fails, page goes back to 2 and a toast appears, while the loaded
        // rows stay.
        if (page > 1) {
            page--;
            MyToast.show(context, getString(R.string.net_error));
            return;
        }
        // A failed first page reuses the empty-state text view, with the network error text in
        // place of the empty message.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        mListView.setVisibility(View.GONE);
    }
}
