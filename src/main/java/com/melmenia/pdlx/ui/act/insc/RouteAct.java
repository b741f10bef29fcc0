/*
 * Shows a paged list of lines for one scenic spot, whose id comes from the launching Intent's "id"
 * extra, and lets the user narrow it by sort order, category, tag and search keyword. Each filter
 * lives in a field (city_id, keyWord, tagId, cate_id, sort_type, page), and requestData sends all
 * of them on every call. onSuccess appends the parsed rows to datas. Changing a filter follows one
 * order: set the field, clear datas, notify the adapter if it exists, reset page to 1, then
 * request again. updateUI fetches the tag list for the type popup once, apart from the line list.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LinAdapter;
import com.melmenia.pdlx.bean.LinBean;
import com.melmenia.pdlx.bean.LineTypeBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.FilterPopwin;
import com.melmenia.pdlx.popwindow.LineTypePopWin;
import com.melmenia.pdlx.popwindow.SortPopwin;
import com.melmenia.pdlx.ui.act.lin.Act_LineDetails;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情 线路
 */
public class RouteAct extends BaseAct
        implements LinAdapter.OnItem, SortPopwin.OnTypeClickListener, FilterPopwin.OnDateClickListener, PopupWindow.OnDismissListener,
        ApiCallback, LineTypePopWin.OnSortListener {
    private XRecyclerView mListView;
    private TextView routeSort, routeFilter, routeType;
    private SortPopwin sortPopwin;
    private FilterPopwin filterPopwin;
    /**
     * Holds rows from every page loaded so far; only filter changes and refresh clear it, while
     * load-more keeps appending.
     */
    private List<LinBean.DataBean> datas = new ArrayList<>();
    private LinAdapter linAdapter;
    private View inflate;
    private LineTypePopWin typePopWin;
    private View header;
    /**
     * An empty string means the filter is unset; initView replaces city_id with the cached
     * "cityId" value.
     */
    String city_id = "",
            keyWord = "",//关键字
            tagId = "";
    /**
     * The page index starts at 1; load-more raises it and every filter change resets it to 1.
     */
    int page = 1;
    /**
     * cate_id stays 0 until a category is chosen; both fields are set to the chosen popup position
     * plus one.
     */
    int cate_id = 0,
            sort_type = 1;
    private String scenic_id;

    @Override
    public int initLayoutId() {
        return R.layout.act_route;
    }

    @Override
    public void initView() {
        setBackRightTitle(R.string.route, R.drawable.icon_line_search);
        mListView = (XRecyclerView) getView(R.id.lin_Recycler);
        getViewAndClick(R.id.relative_sort);
        getViewAndClick(R.id.relative_screen);
        setOnClickListener(R.id.relative_type);
        routeSort = (TextView) getView(R.id.lin_tvSort);
        routeFilter = (TextView) getView(R.id.lin_tvScreent);
        routeType = (TextView) getView(R.id.lin_type);
        inflate = getView(R.id.layout1);
        header = getView(R.id.header);
        // A one-column grid, so rows stack like a plain vertical list.
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        city_id = ACache.get(context).getAsString("cityId");
        scenic_id = getIntent().getStringExtra("id");
        // Both the line list and the tag list are requested here; typePopWin stays null until the
        // tag request succeeds.
        showLoading();
        requestData();
        updateUI();
    }

    @Override
    public void initData() {
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // pull-to-refresh resets every filter and reloads from the first page
                new Handler().postDelayed(() -> {
                    // The refresh indicator is stopped before the reload starts, so it disappears
                    // before the new rows arrive.
                    mListView.refreshComplete();

                    page = 1;
                    // Clearing city_id also drops the cached city, so requests after a refresh
                    // send an empty city; scenic_id is kept.
                    city_id = "";
                    keyWord = "";
                    tagId = "";
                    page = 1;
                    cate_id = 0;
                    sort_type = 1;
                    // datas has to be emptied before requestData, because onSuccess only appends.
                    datas.clear();
                    linAdapter.notifyDataSetChanged();
                    requestData();
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    mListView.loadMoreComplete();
                    // page is raised before the request, so the call asks for the next page with
                    // the current filters.
                    page++;
                    requestData();
                }, 1000);
            }
        });
    }

    @Override
    public void requestData() {
        // Every parameter goes out on each call, with empty strings or zeros for unset filters;
        // the reply arrives in onSuccess or onError.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("city_id", city_id);
        apiHttp.putUrl("scenic_id", scenic_id);
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("tag_id", tagId);
        apiHttp.putUrl("cate_id", cate_id);
        apiHttp.putUrl("sort_type", sort_type);
        apiHttp.putUrl("page", page);
        apiHttp.getToString("https://api.example/api/line?", "0", this); //线路列表
    }

    @Override
    public void onSuccess(Object resultData) {
        Gson gson = new Gson();
        LinBean bean = gson.fromJson(resultData.toString(), LinBean.class);
        // Rows are appended rather than replaced, which is what lets load-more extend the list.
        for (int i = 0; i < bean.getData().size(); i++) {
            datas.add(bean.getData().get(i));
        }
        // The adapter is built on the first successful reply and handed datas; later replies only
        // notify it, which is why the filter handlers null-check linAdapter before notifying.
        if (linAdapter == null) {
            linAdapter = new LinAdapter();
            linAdapter.setOnitem(this);
            linAdapter.setMyContext(context, datas);
            mListView.setAdapter(linAdapter);
        } else {
            linAdapter.notifyDataSetChanged();
        }

        // The empty view follows the whole accumulated list.
        if (MyUtil.isEmpty(datas))
            inflate.setVisibility(View.VISIBLE);
        else
            inflate.setVisibility(View.GONE);

        showCView();
    }

    /**
     * Failures are ignored: datas is left as it was, though load-more may already have raised
     * page.
     */
    @Override
    public void onError(String errors) {

    }

    @Override
    public void updateUI() {
        //线路 分类列表
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://api.example/api/line/tags", "tag", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                LineTypeBean typeBean = new Gson().fromJson(resultData.toString(), LineTypeBean.class);
                // The popup is anchored to header and reports picks to onSortSelect.
                typePopWin = new LineTypePopWin(context, header, typeBean.getData());
                typePopWin.setOnDismissListener(RouteAct.this);
                typePopWin.setListener(RouteAct.this);
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void onSortSelect(String s, String id, int pos) {
        // Picking a tag keeps the current sort, category and keyword and restarts from page 1.
        tagId = id;
        datas.clear();
        if (linAdapter != null)
            linAdapter.notifyDataSetChanged();
        page = 1;
        requestData();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.relative_screen:
                // Each tap builds a new popup, and the tab is marked selected until a choice or a
                // dismissal clears it.
                filterPopwin = new FilterPopwin(context, header);
                filterPopwin.show();
                filterPopwin.setListener(this);
                filterPopwin.setOnDismissListener(this);
                routeFilter.setSelected(true);
                break;
            case R.id.relative_sort:
                sortPopwin = new SortPopwin(context, header);
                sortPopwin.show();
                sortPopwin.setListener(this);
                sortPopwin.setOnDismissListener(this);
                routeSort.setSelected(true);
                break;
            case R.id.relative_type:
                // Before the tag list has loaded there is nothing to show, but the tab is still
                // marked selected.
                if (typePopWin != null) {
                    typePopWin.show();
                }
                routeType.setSelected(true);
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(context, Act_SearchPage.class);
        intent.putExtra("type", "line");
        startActivityForResult(intent, 200);
    }

    @Override
    public void onTypeClickListener(int position) {//综合排序
        routeSort.setSelected(false);
        Debug.e(position);
        // Popup positions start at 0 while sort_type starts at 1, so the first option (position 0)
        // sends sort_type 1, the default.
        sort_type = position + 1;
        page = 1;
        datas.clear();
        if (linAdapter != null)
            linAdapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    public void onDateClickListener(int position) {
        routeFilter.setSelected(false);
        // The same shift as sort_type: position 2 sends cate_id 3, so 0 is seen only before a
        // choice or after a refresh.
        cate_id = position + 1;
        page = 1;
        datas.clear();
        if (linAdapter != null)
            linAdapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    public void onDismiss() {
        // Every popup shares this listener, so any dismissal clears all three tab highlights.
        routeSort.setSelected(false);
        routeFilter.setSelected(false);
        routeType.setSelected(false);
    }

    @Override
    public void backItem(int position) {
        Intent intent = new Intent();
        // position is used as an index into datas, so the row opened is the one at that place in
        // the accumulated list.
        intent.putExtra("id", datas.get(position).getId());
        intent.putExtra("price", datas.get(position).getPrice());
        intent.putExtra("title", datas.get(position).getTitle());
        intent.putExtra("img", datas.get(position).getImg());
        intent.putExtra("desc", datas.get(position).getDesc());
        // The lowest copies count is turned into a String by concatenating it with "".
        intent.putExtra("copies", datas.get(position).getLowest_copies() + "");
        startAct(intent, Act_LineDetails.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // search page returns the keyword with result code 201
        if (requestCode == 200)
            if (resultCode == 201) {
                if (data != null) {
                    // The keyword is URL-encoded before it is stored, so requestData passes it on
                    // already encoded.
                    keyWord = URLEncoder.encode(data.getStringExtra("word"));
                    datas.clear();
                    if (linAdapter != null)
                        linAdapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    Debug.e("--------Result-->" + keyWord);
                }
            }
    }
}
