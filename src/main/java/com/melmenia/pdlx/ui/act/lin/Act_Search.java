/*
 * Shows a two-pane picker of cities and their scenic spots fetched from the server, and returns
 * the chosen spot to the caller. requestData builds one SearchListBean per city with its own spot
 * list, selects the first city and fills the spot pane from it. Choosing another city moves the
 * selection flag and refills the shared spotData list in place. Choosing a spot finishes the
 * activity with the spot id and the current city's name and id.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.SearchListAdapter;
import com.melmenia.pdlx.adapter.SearchListSpotAdapter;
import com.melmenia.pdlx.bean.SearchListBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Search extends BaseAct implements AdapterView.OnItemClickListener {

    private ListView listCity;
    private ListView listSpot;
    private SearchListAdapter cAdapter;
    private SearchListSpotAdapter sAdapter;
    /**
     * Both lists are handed to their adapters and must remain the same instances; they are changed
     * in place and followed by notifyDataSetChanged.
     */
    private List<SearchListBean> cityData = new ArrayList<>();
    private List<SearchListBean.Scenic> spotData = new ArrayList<>();
    /**
     * Index of the selected city; starts at 0 to match the first city, which is built with its
     * flag set.
     */
    private int cPosition = 0;
    /**
     * cName and cId track the selected city and are returned together with the chosen spot.
     */
    private String cName;
    private int cId;

    @Override
    public int initLayoutId() {
        return R.layout.act_search;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.search_title);
        listCity = (ListView) getView(R.id.list_city);
        listSpot = (ListView) getView(R.id.list_spot);
        listCity.setOnItemClickListener(this);
        listSpot.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The token stored in ACache under "token" is attached to the request through putUrl.
        apiHttp.putUrl("token",ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://travel.example/api/line/scenic-list?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    // Expects a "data" array of cities, each carrying a "scenic" array. With no
                    // city the page is shown empty.
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        JSONArray scenic = o.optJSONArray("scenic");
                        // This local list shadows the field. Each city keeps its own spot list,
                        // and the field is filled from the first city's list after the loop.
                        List<SearchListBean.Scenic> spotData = new ArrayList<>();
                        for (int j = 0; j < scenic.length(); j++) {
                            JSONObject o1 = scenic.optJSONObject(j);
                            spotData.add(new SearchListBean.Scenic(o1.optInt("id"),
                                    o1.optString("title"),
                                    false,
                                    true));
                        }
                        // Only the first city gets the third flag set to true, marking it as the
                        // initial selection that onItemClick later moves through setHide.
                        if (i == 0) {
                            cityData.add(new SearchListBean(o.optInt("id"),
                                    o.optString("name"),
                                    true,
                                    false,
                                    spotData));
                        } else {
                            cityData.add(new SearchListBean(o.optInt("id"),
                                    o.optString("name"),
                                    false,
                                    false,
                                    spotData));
                        }
                    }
                    if (cityData.isEmpty()) {
                        showCView();
                        return;
                    }
                    cName = cityData.get(0).getTitle();
                    cId = cityData.get(0).getId();
                    cAdapter = new SearchListAdapter(context,cityData);
                    listCity.setAdapter(cAdapter);
                    // Copied into the field rather than aliased, so later clear calls on spotData
                    // leave the city's own list intact.
                    spotData.addAll(cityData.get(0).getList());
                    sAdapter = new SearchListSpotAdapter(context, spotData);
                    listSpot.setAdapter(sAdapter);
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
                MyToast.show(context, "服务器链接失败");
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listCity) {
            // Reselecting the current city does nothing. Otherwise the new city takes the flag
            // from the old one, and its spots replace the contents of the spot pane.
            if (cPosition != position) {
                cityData.get(position).setHide(true);
                cityData.get(cPosition).setHide(false);
                cPosition = position;
                cAdapter.notifyDataSetChanged();
                spotData.clear();
                spotData.addAll(cityData.get(position).getList());
                sAdapter.notifyDataSetChanged();
                cName = cityData.get(position).getTitle();
                cId = cityData.get(position).getId();
            }
        }
        if (parent == listSpot) {
            // A spot tap returns name, sId and cId to the caller with result code RESULT_CANCELED
            // and closes the screen.
            Intent data = new Intent();
            data.putExtra("name", cName);
            data.putExtra("sId", spotData.get(position).getId());
            data.putExtra("cId", cId);
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }
}
