/*
 * Screen wiring on top of BaseAct: initView binds the two text views and the cache, initData
 * paints both counts from the cache, and a tap on the sign button posts the sign request with this
 * activity as the callback. The screen always reads from ACache, never from the reply directly.
 * onSuccess writes check_days and integral from the reply's data object into the cache, then
 * repaints. Each request pairs showLoading with a showCView in onSuccess or onError.
 */
package com.melmenia.pdlx.ui.act.my;

import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到: shows the run of days signed in and the points that login cached; the sign button
 * signs in for today and stores the new values.
 */
public class Act_Sign extends BaseAct implements ApiCallback {
    private TextView days, integral;
    private ACache aCache;

    @Override
    public int initLayoutId() {
        return R.layout.act_sign;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.sign_title);
        // updateUI reads this cache, so it has to be assigned before initData runs.
        aCache = ACache.get(context);
        days = getView(R.id.sign_days);
        integral = getView(R.id.sign_integral);
        setOnClickListener(R.id.sign_btn);
    }

    @Override
    public void initData() {
        updateUI();
    }

    @Override
    public void requestData() {
        showLoading();
        // Sends no form params; the reply comes back to this activity's onSuccess or onError.
        new ApiHttp(context).postToString("https://app.example/api/user/sign", "0", this);
    }

    @Override
    public void updateUI() {
        // number() maps a missing or "null" value to "0", so a user who has never signed in sees 0
        // days.
        days.setText(getString(R.string.sign_days, number(aCache.getAsString("check_days"))));
        integral.setText(getString(R.string.sign_integral, number(aCache.getAsString("integral"))));
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.sign_btn) {
            requestData();
        }
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            // getJSONObject throws if data is missing or is not an object; the catch then leaves
            // the cache, the screen and the toast untouched.
            JSONObject data = new JSONObject(String.valueOf(resultData)).getJSONObject("data");
            // optString gives "" for a missing key and "null" for a JSON null, and number() shows
            // either as 0.
            aCache.put("check_days", data.optString("check_days"));
            aCache.put("integral", data.optString("integral"));
            updateUI();
            MyToast.show(context, getString(R.string.sign_success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        MyToast.show(context, errors);
    }

    /** Cached values are "" or "null" before the first login that sent them. */
    private static String number(String value) {
        // For example, null, "" and "null" all become "0", and "12" stays "12".
        return value == null || value.isEmpty() || value.equals("null") ? "0" : value;
    }
}
