/*
 * Shows a horizontal strip of categories above a paged article list, with pull-to-refresh,
 * load-more and an add button. initData fetches the categories through an inline callback into
 * been, then installs the list's loading listener and loads page 1 with cate_id 0. Tapping a
 * category records its index in gridPos, clears the list and loads page 1 of that category.
 * Refresh and load-more use gridPos to choose the category id again, or 0 if none has been tapped.
 * Article replies come back to this activity's onSuccess or onError, which append to data or show
 * a toast.
 */
package com.melmenia.pdlx.ui.fgt.findfrg;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.EncounterGridAdapter;
import com.melmenia.pdlx.adapter.EncounterListAdapter;
import com.melmenia.pdlx.adapter.SpaceItemDecoration;
import com.melmenia.pdlx.bean.EncounterGridBean;
import com.melmenia.pdlx.bean.EncounterListBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_EncounterDetail;
import com.melmenia.pdlx.ui.act.find.Act_EncounterEdit;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.HorizontalListView;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奇遇
 */
public class Frg_Encounter extends BaseAct implements EncounterListAdapter.OnItemClickListener, ApiCallback {
    private TextView noData;
    private XRecyclerView xRecyclerView;
    private HorizontalListView gridView;
    /**
     * Categories in strip order; gridPos indexes this list.
     */
    private List<EncounterGridBean> been = new ArrayList<>();
    /**
     * Articles of the current category across every page loaded so far.
     */
    private List<EncounterListBean> data = new ArrayList<>();
    private EncounterGridAdapter adapter = null;
    /**
     * Created on the first article response; until then the tap handler skips its redraw.
     */
    private EncounterListAdapter listAdapter = null;
    /**
     * Read from the cache once here and reused in both the category and article URLs.
     */
    private String token;
    private int page = 1;
    /**
     * Id of the category whose name equals the fixed name checked in the category callback. It
     * stays null until categories load, or if no name matches, and is passed to the add screen.
     */
    private String cateId;
    /**
     * -1 means no category has been tapped, and requests then use cate_id 0.
     */
    private int gridPos = -1;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_encounter;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_encounter);
        token = ACache.get(context).getAsString("token");

        // Clicks on this button reach onViewClick, which handles this id.
        getViewAndClick(R.id.encounter_add_comment);

        noData = (TextView) getView(R.id.no_data);

        xRecyclerView = (XRecyclerView) getView(R.id.encounter_listview);
        xRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
        //添加Item间的分割线
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dip_10);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        gridView = (HorizontalListView) getView(R.id.horizontalListView);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            Debug.e("------- getData(0);------------" + been.get(i).getId());
            gridPos = i;
            showLoading();
            // Old articles are removed before the new category loads so the two lists do not mix.
            // The redraw is guarded because the list adapter may not exist yet.
            data.clear();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            page = 1;
            // Category ids must be numeric strings; Integer.parseInt throws NumberFormatException
            // otherwise.
            getData(Integer.parseInt(been.get(i).getId()));
        });
    }

    @Override
    public void initData() {
        //获取手机分辨率
        Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        // A fifth of the screen width in pixels; a 1080-pixel-wide screen gives 216, which is
        // handed to the strip adapter.
        int tabLineLength = dm.widthPixels / 5;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/meet-article-categories?token=" + token,
                "1", new ApiCallback() {
                    @Override
                    public void onSuccess(Object resultData) {
                        try {
                            JSONObject object = new JSONObject(resultData.toString());
                            JSONArray array = object.optJSONArray("data");
                            // The null check in the loop condition means a missing "data" array
                            // yields no categories.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                // If several entries carry the matching name, the last one sets
                                // cateId.
                                if (jsonObject.optString("name").equals("景区")) {
                                    cateId = jsonObject.optString("id");
                                }
                                been.add(new EncounterGridBean(jsonObject.optString("id"), jsonObject.optString("icon"),
                                        jsonObject.optString("name")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (adapter == null) {
                            adapter = new EncounterGridAdapter(context, been, tabLineLength);
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String errors) {
                        // Category errors are only logged, so the strip stays empty and gridPos
                        // stays -1.
                        Debug.e("----errors---->" + errors);
                    }
                });


        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(() -> {
                    data.clear();
                    listAdapter.notifyDataSetChanged();
                    page = 1;
                    // Reloads the tapped category, or cate_id 0 if none has been tapped.
                    if (gridPos != -1) {
                        getData(Integer.parseInt(been.get(gridPos).getId()));
                    } else {
                        getData(0);
                    }
                    xRecyclerView.refreshComplete();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // page goes up before getData so the request asks for the next page of the
                    // same category.
                    page = page + 1;
                    if (gridPos != -1) {
                        getData(Integer.parseInt(been.get(gridPos).getId()));
                    } else {
                        getData(0);
                    }
                    xRecyclerView.loadMoreComplete();
                }, 1000);

            }
        });

        showLoading();
        // The first load uses cate_id 0, since no category has been chosen yet.
        getData(0);


    }

    /**
     * Sends the id as cate_id and reads page from the field at call time, so callers set page
     * first.
     */
    private void getData(int id) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/meet-article?token=" + token + "&page=" + page + "&cate_id=" + id,
                "1", this);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onItemClickListener(int position) {
        Debug.e("---position----------" + position);
        Intent intent = new Intent();
        // The position is shifted down by one before indexing data, so position 1 opens the first
        // article.
        intent.putExtra("id", "" + data.get(position - 1).getId());
        startAct(intent, Act_EncounterDetail.class);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray array = object.optJSONArray("data");
            // The no-data text is decided only for page 1; replies for later pages leave it
            // unchanged.
            if (page == 1) {
                if (array == null || array.length() == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                }
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object1 = array.optJSONObject(i);
                // Only the first 16 characters of created_at are kept. A shorter or missing value
                // ("" from optString) makes substring throw StringIndexOutOfBoundsException, which
                // the JSONException catch does not handle.
                data.add(new EncounterListBean(object1.optInt("id"), object1.optString("img"),
                        object1.optString("title"), object1.optString("desc"),
                        object1.optString("created_at").substring(0, 16), ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the list adapter is attached even when parsing fails.
        if (listAdapter == null) {
            listAdapter = new EncounterListAdapter(context, data, this);
            xRecyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        // A failed load shows a toast and leaves the current list and page value unchanged.
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.encounter_add_comment: {
                //添加评论
                Intent intent = new Intent();
                // cateId is null here if the categories have not loaded or no name matched.
                intent.putExtra("cateId", cateId);
                intent.putExtra("type", "find");
                startAct(intent, Act_EncounterEdit.class);
            }
            break;

            default:
                break;

        }
    }
}
