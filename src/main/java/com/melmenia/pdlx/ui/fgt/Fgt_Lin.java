/*
 * Shows a paged, filterable list of items from the line API for the cached city, and opens a
 * details screen for the tapped item. Start-up first turns the cached city name into an id through
 * the city-id endpoint and stores it in ACache, and requestData reads that id on every request.
 * Each filter change (sort, filter, tag, keyword, city or scenic result, city event) sets its
 * query field, resets page to 1, clears datas and requests again, while load-more only increments
 * page. onSuccess appends into the list the adapter shares, and onError rolls page back. The sort,
 * filter and tag popups report through the listener interfaces, and any dismiss clears all three
 * tab highlights.
 */
package com.melmenia.pdlx.ui.fgt;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LinAdapter;
import com.melmenia.pdlx.bean.LinBean;
import com.melmenia.pdlx.bean.LineTypeBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.popwindow.FilterPopwin;
import com.melmenia.pdlx.popwindow.LineTypePopWin;
import com.melmenia.pdlx.popwindow.SortPopwin;
import com.melmenia.pdlx.ui.act.insc.Act_SearchPage;
import com.melmenia.pdlx.ui.act.lin.Act_LineDetails;
import com.melmenia.pdlx.ui.act.lin.Act_Search;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Fgt_Lin extends BaseFgt
        implements LinAdapter.OnItem, SortPopwin.OnTypeClickListener,
        FilterPopwin.OnDateClickListener, PopupWindow.OnDismissListener, ApiCallback,
        LineTypePopWin.OnSortListener {
    private RelativeLayout layout;
    private XRecyclerView mListView;
    private TextView routeCity, routeSort, routeFilter, routeType;
    /**
     * Owned here and given to the adapter by reference; every reset clears it in place rather than
     * replacing it, so the adapter keeps showing this same list.
     */
    private List<LinBean.DataBean> datas = new ArrayList<>();
    private LinearLayout inflate;
    private LinAdapter linAdapter;
    private LineTypePopWin typePopWin;
    /**
     * Counts first-page attempts for the empty-result retry in onSuccess; it starts at 1 and is
     * never reset, so at most two retries happen over the fragment's life.
     */
    private int flag = 1;
    /**
     * keyWord and tagId are sent as they are, and the empty string is the value onRefresh
     * restores; keyWord is already URL-encoded when set from a search result.
     */
    private String keyWord = "";
    private String tagId = "";

    @Override
    public int initLayoutId() {
        return R.layout.fgt_lin;
    }

    @Override
    public void initView() {
        hideHeader();
        mListView = (XRecyclerView) getView(R.id.lin_Recycler);
        layout = (RelativeLayout) getView(R.id.layout1);
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
        linAdapter = new LinAdapter();
        linAdapter.setOnitem(this);
        linAdapter.setMyContext(context, datas);
        mListView.setAdapter(linAdapter);
        setOnClickListener(R.id.lin_search);
        setOnClickListener(R.id.relative_sort);
        setOnClickListener(R.id.relative_screen);
        setOnClickListener(R.id.relative_type);
        routeSort = (TextView) getView(R.id.lin_tvSort);
        routeFilter = (TextView) getView(R.id.lin_tvScreent);
        routeType = (TextView) getView(R.id.lin_type);
        routeCity = (TextView) getViewAndClick(R.id.lin_switch);
        inflate = (LinearLayout) getView(R.id.header);
        // Shows the cached name unshortened; only the city event and the activity result apply the
        // five-character shortening.
        routeCity.setText(ACache.get(context).getAsString("city"));

        // The check avoids a second registration, which EventBus rejects with an exception;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Any String posted on the default bus triggers this; the payload is ignored and the city name
     * is reread from ACache. A name longer than five characters is cut to its first two characters
     * plus a fixed suffix character, so a six-character name shows as three. The list then
     * restarts at page 1 using whatever cityId the cache holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangeEvent(String s) {
        String cityName = ACache.get(context).getAsString("city");
        if (cityName.length() > 5) {
            cityName = cityName.substring(0, 2) + "州";
        }
        routeCity.setText(cityName);
        mListView.refreshComplete();
        page = 1;
        datas.clear();
        linAdapter.notifyDataSetChanged();
        requestData();
    }

    /**
     * Query fields read by requestData; 0 for cate_id and scenic_id and 1 for sort_type are the
     * values onRefresh restores.
     */
    int page = 1;
    int cate_id = 0;
    int scenic_id = 0;
    int sort_type = 1;

    @Override
    public void initData() {
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                routeCity.setText(ACache.get(context).getAsString("city"));
                keyWord = "";
                tagId = "";
                page = 1;
                cate_id = 0;
                sort_type = 1;
                scenic_id = 0;
                datas.clear();
                linAdapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Only the page changes, so the next page keeps all current filters; onError
                // undoes this increment if the request fails.
                page++;
                requestData();
            }
        });
        // The first page is requested only once getCityId has stored a fresh id; its callback
        // calls requestData and updateUI again.
        aCache = ACache.get(context);
        getCityId(aCache.getAsString("city"));
        showLoading();
        // Not gated on the city id, so the tags are requested now and again from the city-id
        // callback; each success builds a new popup.
        updateUI();
    }

    private ACache aCache;

    private void getCityId(String cityName) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("city_name", cityName);
        apiHttp.getToString("https://panda.example/api/address-city-id?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String data = resultData.toString();
                try {
                    JSONObject json_data = new JSONObject(data);
                    JSONObject data_object = json_data.optJSONObject("data");
                    if (data_object != null) {
                        // optInt gives 0 for a missing key, and that 0 is what gets cached.
                        int id = data_object.optInt("id");
                        int pid = data_object.optInt("pid");
                        aCache.put("cityId", "" + id);
                        aCache.put("pid", "" + pid);
                        Debug.e("-----pid--------->" + pid);
                        Debug.e("-----cityId------>" + id);
                        requestData();
                        updateUI();
                    } else {
                        // No list request is made in this branch.
                        MyToast.show(context, "定位失败,请重启APP!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                // A failed lookup only switches to the content view; no list request follows.
                showCView();
            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Read from the cache on every call, so it uses the id most recently stored by getCityId.
        String cityId = ACache.get(context).getAsString("cityId");
        Debug.e("----cityId-->" + cityId);
        apiHttp.putUrl("city_id", cityId);
        apiHttp.putUrl("scenic_id", scenic_id);
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("cate_id", cate_id);
        apiHttp.putUrl("sort_type", sort_type);
        apiHttp.putUrl("tag_id", tagId);
        apiHttp.putUrl("page", page);
        apiHttp.getToString("https://panda.example/api/line?", "0", this);
    }

    /**
     * Appends the page's items to datas. The adapter is created in initView and holds
     * this same datas list, so later clear() or add() calls only need notifyDataSetChanged.
     */
    @Override
    public void onSuccess(Object resultData) {
        Gson gson = new Gson();
        LinBean bean = gson.fromJson(resultData.toString(), LinBean.class);

        for (int i = 0; i < bean.getData().size(); i++) {
            datas.add(bean.getData().get(i));
        }

        linAdapter.notifyDataSetChanged();
        // The empty layout follows the item count of the whole list.
        if (MyUtil.isEmpty(datas)) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        // Both are called whichever gesture started the request, so the refresh header and the
        // load-more footer both stop.
        mListView.refreshComplete();
        mListView.loadMoreComplete();
        showCView();

        // Retries when the first page comes back empty while flag is below 3: flag goes 1 to 2 to
        // 3, giving two extra requests before it stops.
        if (flag < 3 && page == 1) {
            if (MyUtil.isEmpty(bean.getData())) {
                flag++;
                requestData();
            }
        }
    }

    public void onError(String errors) {
        // Rolling back keeps the next load-more on the failed page: a failure at page 3 sets page
        // to 2, and the next onLoadMore asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        mListView.refreshComplete();
        mListView.loadMoreComplete();
        showCView();
        // The empty layout is shown on any failure, even when earlier pages are still listed.
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        // typePopWin stays null until this succeeds, and an error leaves any earlier popup as it
        // was.
        apiHttp.getToString("https://panda.example/api/line/tags", "tag", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                LineTypeBean typeBean = new Gson().fromJson(resultData.toString(), LineTypeBean.class);
                typePopWin = new LineTypePopWin(context, inflate, typeBean.getData());
                typePopWin.setOnDismissListener(Fgt_Lin.this);
                typePopWin.setListener(Fgt_Lin.this);
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void onSortSelect(String s, String id, int pos) {
        tagId = id;
        datas.clear();
        linAdapter.notifyDataSetChanged();
        page = 1;
        requestData();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.lin_search: //搜索界面
                Intent intent = new Intent(context, Act_SearchPage.class);
                intent.putExtra("type", "line");
                startActivityForResult(intent, 101);
                break;
            case R.id.lin_switch: //切换城市
                startActivityForResult(Act_Search.class, 100);
                break;
            case R.id.relative_screen: // 筛选
                // Sort and filter popups are built anew on each tap; the label stays highlighted
                // until a choice or a dismiss clears it.
                FilterPopwin filterPopwin = new FilterPopwin(context, inflate);
                filterPopwin.show();
                filterPopwin.setListener(this);
                filterPopwin.setOnDismissListener(this);
                routeFilter.setSelected(true);
                break;
            case R.id.relative_sort: // 排序
                SortPopwin sortPopwin = new SortPopwin(context, inflate);
                sortPopwin.show();
                sortPopwin.setListener(this);
                sortPopwin.setOnDismissListener(this);
                routeSort.setSelected(true);
                break;
            case R.id.relative_type: // 标签
                // Until the tag request succeeds there is no popup, so the tap only highlights the
                // label.
                if (typePopWin != null)
                    typePopWin.show();
                routeType.setSelected(true);
        }
    }

    @Override
    public void onTypeClickListener(int position) {
        routeSort.setSelected(false);
        Debug.e(position);
        // Positions start at 0, so position 0 gives sort_type 1, the value onRefresh restores.
        sort_type = position + 1;
        datas.clear();
        linAdapter.notifyDataSetChanged();
        page = 1;
        requestData();
    }

    @Override
    public void onDateClickListener(int position) {
        routeFilter.setSelected(false);
        // Same offset as sorting: position 2 gives cate_id 3, and 0 is the value onRefresh
        // restores.
        cate_id = position + 1;
        page = 1;
        datas.clear();
        linAdapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    public void onDismiss() {
        routeSort.setSelected(false);
        routeFilter.setSelected(false);
        routeType.setSelected(false);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void backItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("id", datas.get(position).getId());
        // price child_price title  img  desc  copies
        if (datas.get(position).getIs_discount() == 1) {
            intent.putExtra("price", datas.get(position).getDiscount_price());
        } else {
            intent.putExtra("price", datas.get(position).getPrice());
        }
        intent.putExtra("child_price", datas.get(position).getChild_price());
        intent.putExtra("title", datas.get(position).getTitle());
        intent.putExtra("img", datas.get(position).getImg());
        intent.putExtra("desc", datas.get(position).getDesc());
        intent.putExtra("copies", "" + datas.get(position).getTotal_copies());
        startAct(intent, Act_LineDetails.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 with data carries a picked city and scenic id; only the label and
        // scenic_id change, cId is only logged, and the cached cityId is left as it was.
        if (resultCode == 0 && data != null) {
            String cityName = data.getStringExtra("name");
            int cId = data.getIntExtra("cId", 0);
            int sId = data.getIntExtra("sId", 0);
            if (cityName.length() > 5) {
                cityName = cityName.substring(0, 2) + "州";
            }
            routeCity.setText(cityName);
            scenic_id = sId;
            datas.clear();
            linAdapter.notifyDataSetChanged();
            page = 1;
            requestData();
            Debug.e("--------Result-->" + cityName + "----->" + cId + "------>" + sId);
        }
        // Result code 201 carries a search word, stored URL-encoded so requestData sends it in
        // that form; the other filters are kept.
        if (resultCode == 201 && data != null) {
            String key_word = data.getStringExtra("word");
            keyWord = URLEncoder.encode(key_word);
            datas.clear();
            linAdapter.notifyDataSetChanged();
            page = 1;
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no city event reaches the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
