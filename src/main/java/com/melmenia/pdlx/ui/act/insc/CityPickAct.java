/*
 * Lets the user pick a city from the siblings of the cached cityId, shown in a hot grid and a full
 * grid. requestData fills both lists from one response: every entry goes into the full list, and
 * those marked hot also go into the hot list. A tap stores the chosen name and id in ACache, posts
 * the name on EventBus and closes the screen.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.PickCityAdapter;
import com.melmenia.pdlx.bean.PickCityBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickAct extends BaseAct implements AdapterView.OnItemClickListener {
    private TextView mCurrentCity;
    private MyGridView mHotGrid, mAllGrid;
    private PickCityAdapter hotAdapter, allAdapter;
    private List<PickCityBean> mHotData = new ArrayList<>();
    private List<PickCityBean> mAllData = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_city_pick;
    }

    @Override
    public void initView() {
        setTitle(getResources().getString(R.string.city_pick_title));
        hideHeader();
        mCurrentCity = (TextView) getView(R.id.pick_current_city);
        mHotGrid = (MyGridView) getView(R.id.pick_hot_grid_view);
        mAllGrid = (MyGridView) getView(R.id.pick_all_grid_view);
        getViewAndClick(R.id.back);
        mCurrentCity.setText(ACache.get(context).getAsString("city"));
        mHotGrid.setOnItemClickListener(this);
        mAllGrid.setOnItemClickListener(this);
        // The check avoids registering twice, which EventBus rejects with an exception; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangeEvent(String city) {
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The id of the currently cached city selects which siblings the server returns.
        String cityId = ACache.get(context).getAsString("cityId");
        apiHttp.putUrl("id", cityId);
        apiHttp.getToString("https://app.example/api/address-sibling-unit?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        String name = o.optString("name");
                        mAllData.add(new PickCityBean(o.optInt("id"), name));
                        // A hot entry is added to both lists as separate beans, so its position
                        // differs between the two grids.
                        if (o.optInt("is_hot") == 1) {
                            mHotData.add(new PickCityBean(o.optInt("id"), name));
                        }
                    }

                    // Each adapter is created once and only notified on later responses.
                    if (hotAdapter == null) {
                        hotAdapter = new PickCityAdapter(context, mHotData, 1);
                        mHotGrid.setAdapter(hotAdapter);
                    } else {
                        hotAdapter.notifyDataSetChanged();
                    }
                    if (allAdapter == null) {
                        allAdapter = new PickCityAdapter(context, mAllData, 2);
                        mAllGrid.setAdapter(allAdapter);
                    } else {
                        allAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errors) {

            }
        });

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped grid is found by identity, because position indexes only the list behind that
        // grid. For example, if the third sibling is the first hot one, it is hot position 0 but
        // full position 2.
        if (mHotGrid == parent) {
            ACache.get(context).put("city", mHotData.get(position).getText());
            ACache.get(context).put("cityId", Integer.valueOf(mHotData.get(position).getId()));
            ACache.get(context).put("city", mHotData.get(position).getText());
            // cityId is written last as a string, the form requestData reads back with
            // getAsString.
            ACache.get(context).put("cityId", mHotData.get(position).getId() + "");
            // The new name is posted as a String event for other subscribers.
            EventBus.getDefault().post(mHotData.get(position).getText());
        }
        if (mAllGrid == parent) {
            ACache.get(context).put("city", mAllData.get(position).getText());
            ACache.get(context).put("cityId", mAllData.get(position).getId() + "");
            Debug.e("-----mAllGrid---->" + mAllData.get(position).getText() + "----->" + mAllData.get(position).getId());
            EventBus.getDefault().post(mAllData.get(position).getText());
        }
        // The screen closes after any pick from either grid.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the conditional register in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
