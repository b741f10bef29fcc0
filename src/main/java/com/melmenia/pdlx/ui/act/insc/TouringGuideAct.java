/*
 * Shows a web page for the id passed in the launching intent, with the cached login token added to
 * the page address, and sends one in-page link to a native screen instead. initView gets the
 * WebView and starts the loading indicator. initData then sets up the WebView and loads the page,
 * and the page-finished callback calls showCView. A link to the question-card address and the
 * second back button both open RideCardAct with the same id.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TouringGuideAct extends BaseAct {
    private WebView webView;
    private String id;
    /**
     * Ends with the id parameter name, so initData appends the id directly and then the token
     * parameter.
     */
    private String url = "https://app.example/home/city/guidelines?id=";

    @Override
    public int initLayoutId() {
        return R.layout.act_touring_guide;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.scenic_spot_back);
        getViewAndClick(R.id.scenic_spot_back_);
        webView = (WebView) getView(R.id.web_view);
        // The indicator stays up until onPageFinished in the WebViewClient set in initData calls
        // showCView.
        showLoading();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//允许使用js
        webSetting.setTextZoom(100);//设置加载出来的界面的缩放值
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false);//垂直不显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("------url---->" + url);
                // The match is a substring test, so the question-card address still matches with
                // extra query or path text after it. Returning true stops the WebView from loading
                // it.
                if (url.contains("http://web.example/home/#/travel/questioncard")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    startAct(intent, RideCardAct.class);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showCView();
            }
        });
        webView.loadUrl(url + id + "&token=" + ACache.get(context).getAsString("token"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // The ids handled here are the ones initView fetched with getViewAndClick.
        switch (v.getId()) {
            case R.id.scenic_spot_back:
                finish();
                break;
            // This second back button opens RideCardAct with the current id instead of finishing
            // the screen.
            case R.id.scenic_spot_back_:
                Intent intent = new Intent();
                intent.putExtra("id", id);
                startAct(intent, RideCardAct.class);
                break;
        }
    }
}
