/*
 * Shows a province's survey text above a two-column grid of city items and loads the grid from the
 * server page by page. initData and refresh both go through updateUI, which loads the survey and
 * then calls requestData. Page 1 automatically chains a request for page 2, and later pages come
 * from load-more. The province id and token come from ACache, the page field decides which page is
 * requested, and tapping an item opens ConquestH5Act with that item and the survey text.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.CityConAdapter;
import com.melmenia.pdlx.bean.CityConquestBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityConquestAct extends BaseAct implements CityConAdapter.OnItemClickListener {
    private TextView conquestTitle, conquestContent, conquestExpand;
    private XRecyclerView recyclerView;
    private CityConAdapter conAdapter;
    private List<CityConquestBean> mData = new ArrayList<>();
    /**
     * False while the survey text is collapsed to six lines; changeDrawable flips it.
     */
    private boolean isChange = false;
    private String text;
    /**
     * One-based page of the next or latest request; onLoadMore increments it before asking and
     * onError steps it back.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_city_con;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.yc_city_conquest);
        recyclerView = (XRecyclerView) getView(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setLoadingMoreProgressStyle(17);
        // The header is inflated without a parent and added to the list, so its views are looked
        // up inside inflate, not in the activity layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.act_city_conquest, null);
        recyclerView.addHeaderView(inflate);
        conquestTitle = (TextView) getView(inflate, R.id.conquest_title);
        conquestContent = (TextView) getView(inflate, R.id.conquest_content);
        conquestExpand = (TextView) getViewAndClick(inflate, R.id.conquest_expand);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 and empties the grid, then updateUI reloads the
                // survey, which in turn requests page 1. conAdapter exists only after a page has
                // loaded, so this assumes a first load succeeded.
                page = 1;
                mData.clear();
                conAdapter.notifyDataSetChanged();
                updateUI();
            }

            @Override
            public void onLoadMore() {
                page++;
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        showLoading();
        updateUI();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("page", "" + page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/travel/raider?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject oj = data.optJSONObject(i);
                        int id = oj.optInt("id");
                        int cityId = oj.optInt("city_id");
                        String img = oj.optString("img");
                        JSONObject city = oj.optJSONObject("city");
                        // Each item must carry a city object; optJSONObject returns null when it
                        // is absent.
                        int cid = city.optInt("id");
                        String name = city.optString("name");
                        // shorten long names to the first two characters plus "州"
                        if (name.length() > 5) {
                            // For example, a six-character name keeps characters 0 and 1 and
                            // becomes three characters long; names of five or fewer characters
                            // stay as they are.
                            name = name.substring(0, 2) + "州";
                        }

                        mData.add(new CityConquestBean(id, cityId, img, cid, name));
                    }
                    // The adapter is created on the first page, and later pages only notify it,
                    // because new items are appended to the same mData list.
                    if (conAdapter == null) {
                        conAdapter = new CityConAdapter(mData);
                        recyclerView.setAdapter(conAdapter);
                        conAdapter.setListener(CityConquestAct.this);
                    } else {
                        conAdapter.notifyDataSetChanged();
                    }

                    // Both the refresh and load-more indicators are closed on each success,
                    // because this one request serves both.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // the first page is followed directly by the second one
                if (page == 1) {
                    // This runs after the catch, so it also happens when parsing failed. With page
                    // 1 the counter becomes 2 and page 2 is requested; that second response sees
                    // page 2 and does not chain again.
                    page++;
                    requestData();
                }
            }

            @Override
            public void onError(String errors) {
                // Stepping back makes the next load-more ask for the failed page again: a failed
                // page 3 leaves page at 2, so the next onLoadMore requests 3. Page 1 is never
                // lowered to 0.
                if (page > 1) {
                    page--;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                showCView();
            }
        });
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/travel/survey?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    conquestTitle.setText(data.optString("title"));
                    // text keeps the full content so changeDrawable can set it again after
                    // changing the line limit, and onItemClick can pass it on.
                    text = data.optString("content");
                    conquestContent.setText(text);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The grid is requested after the survey whether or not parsing succeeded; on a
                // survey error the grid is not requested at all.
                requestData();
            }

            @Override
            public void onError(String errors) {
                recyclerView.refreshComplete();
                showCView();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.conquest_expand:
                changeDrawable();
                break;
        }
    }

    private void changeDrawable() {
        if (isChange) {
            conquestExpand.setText(getResources().getString(R.string.conquest_expand));
            Drawable drawableOpen = getResources().getDrawable(R.drawable.icon_conquest_open);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon does not show.
            drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());
            conquestExpand.setCompoundDrawables(null, null, drawableOpen, null);
            // The collapsed state shows at most six lines and the expanded state allows 100.
            conquestContent.setMaxLines(6);
            conquestContent.setText(text);
            isChange = false;
        } else {
            conquestExpand.setText(getResources().getString(R.string.conquest_close));
            Drawable drawableClose = getResources().getDrawable(R.drawable.icon_conquest_close);
            drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
            conquestExpand.setCompoundDrawables(null, null, drawableClose, null);
            conquestContent.setMaxLines(100);
            conquestContent.setText(text);
            isChange = true;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // Every item passes the same survey text as desc; id and img are the item's own, and title
        // is its possibly shortened city name.
        intent.putExtra("id", "" + mData.get(position).getId());
        intent.putExtra("title", mData.get(position).getName());
        intent.putExtra("desc", text);
        intent.putExtra("img", mData.get(position).getImg());
        startAct(intent, ConquestH5Act.class);
    }
}
