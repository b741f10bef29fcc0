/*
 * Shows a web page in a WebView, chosen by the "flag" intent extra. Flag "1" loads the address
 * passed in the "pathImg" extra under the product details title, and "0" loads a fixed weather
 * page under the weather title. initView reads the flag and sets the title, and initData picks the
 * address and calls requestData, which sets up the WebView and loads it. The loading view started
 * in initData stays until the page finishes.
 */
package com.melmenia.pdlx.ui.act.my;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;

//用于我的主页的天气查询,各种跳转注意flag
public class Act_WeatherQuery extends BaseAct {

    private WebView webView;
    private String url;
    private String flag;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__weather_query;
    }

    @Override
    public void initView() {
        flag = getIntent().getStringExtra("flag");
        webView = (WebView) getView(R.id.web_view);
        // The flag is compared with "1" and "0" only; any other value sets no title and never
        // calls requestData.
        if(flag.equals("1")){
            setBackTitle(R.string.productdetails_title);
        }if(flag.equals("0")){
            setBackTitle(R.string.weather_title);
        }

    }

    @Override
    public void initData() {
        showLoading();
        if(flag.equals("1")){
            url = getIntent().getStringExtra("pathImg");
            requestData();
        }
        if(flag.equals("0")){
            url = "http://wx.weather.com.cn/mweather/101270101.shtml#1";
            requestData();
        }
    }

    @Override
    public void requestData() {
        WebSettings webSetting = webView.getSettings();
        // JavaScript is on, and the wide viewport with overview mode scales the page to the screen
        // width; SINGLE_COLUMN lays the content out in one column.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showCView();
            }
        });
        // A default WebChromeClient is attached.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.loadUrl(url);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
