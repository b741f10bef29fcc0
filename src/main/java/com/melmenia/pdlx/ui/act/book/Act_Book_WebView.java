/*
 * Shows the web page named by the url extra under the title extra, and keeps the loading state up
 * until the page finishes.
 */
package com.melmenia.pdlx.ui.act.book;

import android.annotation.SuppressLint;
import android.view.View;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * One of the user's tools from Fgt_More: the page at extra "url" under the tool's "title".
 */
public class Act_Book_WebView extends BaseAct {
    private WebView webView;

    @Override
    public int initLayoutId() {
        return R.layout.act_book_webview;
    }

    @Override
    public void initView() {
        setBackTitle(getIntent().getStringExtra("title"));
        webView = getView(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        showLoading();
        WebSettings webSetting = webView.getSettings();
        // JavaScript and DOM storage are turned on so that scripted pages that use local storage
        // work.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Fixes text at 100 percent so the system font size does not rescale the page.
        webSetting.setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loading state started in initData.
                showCView();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so that it is freed along with its
        // activity.
        webView.destroy();
        super.onDestroy();
    }
}
