/*
 * Shows a paged list of articles for one category, fetched with the cached token, the current page
 * and the cateId from the intent. Pull-to-refresh clears the list and reloads page 1, and
 * load-more advances the page; both wait one second before calling requestData. The activity is
 * its own ApiCallback: onSuccess appends parsed beans and creates the adapter on the first
 * response, and onError rolls the page back. Tapping an item opens its detail screen, and the add
 * button opens the editor for the same cateId.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.EncounterListAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.EncounterListBean;
import com.melmenia.pdlx.common.BaseAct;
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
 * 旅途相遇列表
 */
public class Act_EncounterList extends BaseAct implements EncounterListAdapter.OnItemClickListener,
        ApiCallback {

    private              XRecyclerView            xRecyclerView;
    private              TextView         textView;
    private              String           index, cateId;
    private              List<EncounterListBean>  data            = new ArrayList<EncounterListBean>();
    private              EncounterListAdapter adapter             = null;
    /**
     * 1-based page sent with each request; load-more raises it, and a failed later page lowers it
     * again.
     */
    private              int              page            = 1;//加载页数


    @Override
    public int initLayoutId() {
        return R.layout.act_encounter_list;
    }


    @Override
    public void initView() {
        // The "index" extra is used only as the back-bar title in initData.
        index = getIntent().getStringExtra("index");
        cateId = getIntent().getStringExtra("cateId");
        textView = getView(R.id.nothing_data);
        getViewAndClick(R.id.encounter_add_comment);
        xRecyclerView = (XRecyclerView) getView(R.id.encounter_list_listview);
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        //设置item间距
        int space = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(space));

    }

    @Override
    public void initData() {
        setBackTitle(index);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(() -> {
                    // Data is cleared and the page reset to 1 before refetching, so a refresh does
                    // not append duplicates to the old rows.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    page++;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000);
            }
        });
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/meet-article?token=" + ACache.get(context).getAsString("token") + "&page=" + page + "&cate_id=" + cateId, "1", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONArray jsonArray = new JSONObject(resultData.toString()).optJSONArray("data");
            // An empty or missing data array on page 1 swaps the list for the empty-state text; on
            // later pages it only shows a no-more-data toast.
            if (jsonArray == null || jsonArray.length() == 0) {
                //说明数据已全部加载完毕
                if (page == 1) {
                    xRecyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else
                    MyToast.show(context, getResources().getString(R.string.no_more_data));
            }
            // The null check in the loop condition lets a missing array fall through to the
            // adapter code without throwing.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                data.add(new EncounterListBean(
                        jsonObject.optInt("id"),
                        jsonObject.optString("img"),
                        jsonObject.optString("title"),
                        jsonObject.optString("desc"),
                        jsonObject.optString("created_at").substring(0, 16),
                        ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built on the first response and wrapped in a scale-in animator that
        // animates only the first appearance; later pages only notify, because the adapter holds
        // the same data list.
        if (adapter == null) {
            adapter = new EncounterListAdapter(context, data, this);
            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
            mAdapter.setFirstOnly(true);//只有第一次进入时才会显示动画
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));//OvershootInterpolator 这是一个插入器，它返回超过结束值的值，然后回到最后。
            xRecyclerView.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        // A failed later page rolls page back, so the next load-more asks for the same page again;
        // a failed first page replaces the list with the network-error text.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.encounter_add_comment:
                Intent intent = new Intent();
                // The editor receives this list's cateId and the "find" type.
                intent.putExtra("cateId", cateId);
                intent.putExtra("type", "find");
                startAct(intent, Act_EncounterEdit.class);
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // The reported position is shifted down by one before indexing data, so a click at
        // position 1 opens the first bean's detail screen, with its id passed as a string.
        intent.putExtra("id", data.get(position - 1).getId() + "");
        startAct(intent, Act_EncounterDetail.class);
    }

}
