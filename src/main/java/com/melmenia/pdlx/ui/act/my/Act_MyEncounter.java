/*
 * Shows the user's own encounter posts as a paged, pull-to-refresh list with open-detail and
 * delete actions. requestData fetches one page with type 1 and the cached token. The activity is
 * its own callback: onSuccess appends the parsed page to data and builds the animated adapter on
 * the first load, and onError shows an error state or a toast. page is shared by onRefresh, which
 * clears data and resets page to 1, and onLoadMore, which increments it. Item callbacks report
 * positions one higher than the data index, which the item handlers subtract before indexing data.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.EncounterListAdapter_Tw;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.EncounterListBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_EncounterDetail;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邂逅
 */
public class Act_MyEncounter extends BaseAct implements ApiCallback, EncounterListAdapter_Tw.OnItemClickListener, XRecyclerView.LoadingListener {

    /**
     * Holds the items of every loaded page in load order; the adapter shares this list, so changes
     * to it show up after a notify.
     */
    private List<EncounterListBean> data = new ArrayList<>();
    private EncounterListAdapter_Tw adapter = null;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    private XRecyclerView xRecyclerView;
    private TextView textView;

    @Override
    public int initLayoutId() {
        return R.layout.act_my_encounter;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_encounter);
        textView = (TextView) getView(R.id.nothing_data);
        xRecyclerView = (XRecyclerView) getView(R.id.encounter_list_listview);
        // A one-column grid lays items out as a vertical list.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ViewUtil.setDividerHeight(context, R.dimen.dip_10));
        xRecyclerView.addItemDecoration(spaceItemDecoration);
        xRecyclerView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // page, type and token are sent as query parameters.
        apiHttp.putUrl("page", page + "");
        apiHttp.putUrl("type", "1");
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://panda.example/api/user/article?", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        // The loading state ends before parsing, so it is cleared even if the body is malformed.
        showCView();
        Debug.e("-----" + resultData);
        try {
            JSONArray array = new JSONObject(resultData.toString()).optJSONArray("data");
            // An empty first page switches to the empty-state view; an empty later page only shows
            // a toast that there is no more data.
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
                }
            }
            // The null check in the loop condition lets a missing data field fall through to the
            // adapter step with nothing added.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                data.add(new EncounterListBean(object.optInt("id"),
                        object.optString("img"),
                        object.optString("title"),
                        object.optString("desc"),
                        object.optString("created_at").substring(0, 16),
                        object.optString("is_audit")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported like a failed request, after which the adapter step
            // below still runs.
            onError(e.getMessage());
        }
        // The adapter is created once, on the first response, and wrapped for a scale-in
        // animation; later pages only notify it because it shares data.
        if (adapter == null) {
            adapter = new EncounterListAdapter_Tw(context, data, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);

            // setFirstOnly limits the animation to each item's first appearance.
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            xRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        // A failed request before the adapter exists hides the list and reuses the empty-state view
        // for the network error text. Otherwise the list stays and a toast is shown.
        showCView();
        if (adapter == null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.net_error);
            xRecyclerView.setVisibility(View.GONE);
        } else {
            // The decrement never takes page below 1, so a failed first page is requested again as
            // page 1.
            if (page > 1) page--;
            MyToast.show(context, getString(R.string.net_error));
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onItemClickListener(int pos) {
        Intent intent = new Intent();
        // Positions arrive one higher than the data index, so the first item, at pos 1, maps to
        // data.get(0).
        intent.putExtra("id", "" + data.get(pos - 1).getId());
        intent.putExtra("is_audit", "" + data.get(pos - 1).getIs_audit());
        startAct(intent, Act_EncounterDetail.class);
    }

    @Override
    public void onItemDelete(int pos) {
        delete(pos - 1);
    }

    private void delete(int pos) {
        ApiHttp apihttp = new ApiHttp(context);
        // bean is captured before the request, so the success callback removes that exact object,
        // even if indices in data have shifted meanwhile.
        final EncounterListBean bean = data.get(pos);
        apihttp.put("id", bean.getId() + "");
        apihttp.put("type", "1");
        apihttp.put("page", "");
        apihttp.postToString("https://panda.example/api/user/delete-article", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, getString(R.string.successfullydeleted));
                data.remove(bean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, data is cleared and page reset to 1 before the request, so the
        // response rebuilds the list from its first page.
        new Handler().postDelayed(() -> {
            data.clear();
            page = 1;
            requestData();
            adapter.notifyDataSetChanged();
            xRecyclerView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request and is rolled back if that request fails.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            xRecyclerView.loadMoreComplete();
        }, 1000);
    }
}
