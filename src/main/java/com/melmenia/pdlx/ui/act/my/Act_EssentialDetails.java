/*
 * Loads one travel essential by id with the cached token. It fills the title, view count, picture
 * and HTML-rendered text from the response's data object. The loading state shows until the answer
 * arrives, and a failed request ends in noInternet.
 */
package com.melmenia.pdlx.ui.act.my;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One travel essential (String extra "id", from Act_TravelEssential): title, views, picture and
 * its text, which may hold HTML.
 */
public class Act_EssentialDetails extends BaseAct implements ApiCallback {
    private TextView title, views, content;
    private ImageView img;

    @Override
    public int initLayoutId() {
        return R.layout.act_essential_details;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.travelEssential_title);
        title = getView(R.id.essential_title);
        views = getView(R.id.essential_views);
        content = getView(R.id.essential_content);
        img = getView(R.id.essential_img);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // The essential's id goes into the path, and the token is attached through putUrl rather
        // than written into the URL.
        apiHttp.getToString("https://app.example/api/user/essential/" + getIntent().getStringExtra("id") + "?", "0", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {
            // getJSONObject throws when data is missing or is not an object, so such a response
            // leaves the fields empty after the loading state ends.
            JSONObject data = new JSONObject(String.valueOf(resultData)).getJSONObject("data");
            title.setText(data.optString("title"));
            // The count and the people string are joined with no space between them.
            views.setText(data.optString("view_num") + getString(R.string.people));
            content.setText(Html.fromHtml(data.optString("content")));
            // img is a relative path joined to the image host; a failed load shows the
            // placeholder.
            Glide.with(context).load("http://images.example" + data.optString("img")).error(R.drawable.icon_img_load_style1).into(img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        noInternet();
    }
}
