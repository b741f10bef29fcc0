/*
 * Shows one walking order's detail page as an H5 page in a Tencent X5 WebView. initView reads the
 * order fields from the launching intent. initData reads the order status, shows loading and calls
 * requestData. requestData configures the WebView, installs a client that catches two fixed
 * addresses, builds the query from the order id and the cached user id and token, and loads the
 * page. One caught address opens RegFormationWalk with the order fields, and the other dials the
 * order's phone number. onDestroy clears cookies and detaches the WebView's clients.
 */
package com.melmenia.pdlx.ui.act.walk;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.RequestPermission;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WalkOrderDetails：行走-订单详情（H5页面）
 * 逻辑：
 * 1.intent(id)：从上一页获取订单详情id
 * 2.获取当前订单状态(is_sure)
 */
public class WalkOrderDetails extends BaseAct {

    /**
     * Base page address. requestData appends the query string to this field itself, so after the
     * load it holds the full address.
     */
    private String url = "https://h5.app.example/home/user/user-withs";//url
    private WebView webView;
    /**
     * Order id, or -1 when the intent has no "id". It goes into the page query and to the sign-up
     * screen.
     */
    private int id;//id
    private String title;
    private String start;
    private String end;
    private String tel;
    private String price;
    /**
     * A value of -1 means the intent carried no is_sure, and the is_sure parameter is then left
     * out of the query.
     */
    private int isSure;//订单状态

    @Override
    public int initLayoutId() {
        return R.layout.activity_walk_details;
    }

    @Override
    public void initView() {
        hideHeader();
        webView = (WebView) getView(R.id.web_view);
        setOnClickListener(R.id.detail_back);

        // Most of these extras are only passed on to RegFormationWalk, and tel is used by the dial
        // intent.
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        tel = getIntent().getStringExtra("phone");

    }

    @Override
    public void initData() {
        //获取订单状态，默认-1
        isSure = getIntent().getIntExtra("is_sure", -1);
        id = getIntent().getIntExtra("id", -1);

        // The loading state stays until onPageFinished calls showCView.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        WebSettings webSettings = webView.getSettings();
        //允许JavaScript执行
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //拦截H5跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page load, including pages opened from links inside the
                // H5 page.
                showCView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true tells the WebView the address was handled here and must not be
                // loaded. The two caught addresses keep true, and all others get the base client's
                // answer.
                boolean canLoad = true;
                Debug.e("------url--->" + url);
                //H5跳转注册
                if (url.equals("http://links.app.example/?sign")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    intent.putExtra("start", start);
                    intent.putExtra("end", end);
                    intent.putExtra("price", price);
                    // count is not kept in a field; it is read straight from the launching intent,
                    // with 0 as default.
                    intent.putExtra("count", getIntent().getIntExtra("count", 0));
                    startAct(intent, RegFormationWalk.class);

                //H5打电话
                } else if (url.equals("http://links.app.example/home?tel")) {

                    // SDK_INT above 22 means API 23 or later, where CALL_PHONE is a runtime
                    // permission.
                    if (Build.VERSION.SDK_INT > 22) {//6.0以上权限验证
                        askPermission();
                    } else {
                        call();
                    }

                } else {
                    canLoad = super.shouldOverrideUrlLoading(view, url);
                }

                return canLoad;
            }
        });
        //拼接URL
        if (isSure == -1) {
            // Example: for id 5 without is_sure, the result is the base address plus
            // "?id=5&user_id=<cached userId>&token=<cached token>". A missing cache entry is
            // written as "null".
            url = url + "?id=" + id +"&user_id="+ACache.get(context).getAsString("userId")+ "&token=" + ACache.get(context).getAsString("token");
        } else {
            // Same query with is_sure placed between user_id and token, e.g. "&is_sure=1" for
            // status 1.
            url = url + "?id=" + id + "&user_id="+ACache.get(context).getAsString("userId")+"&is_sure=" + isSure + "&token=" + ACache.get(context).getAsString("token");

        }
        webView.loadUrl(url);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back:
                finish();
                break;
        }
    }

    /**
     * 权限请求
     */
    private void askPermission() {
        // Dials at once when callPhonePermission returns true or a rationale should be shown.
        // Otherwise dialing is left to onRequestPermissionsResult for request code 103.
        if (RequestPermission.callPhonePermission(context, 103) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            call();
        }
    }

    /**
     * 打电话方法
     */
    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        //指定为数据
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials on any result for code 103 without looking at grantResults.
        if (requestCode == 103) {
            call();
            return;

        }
    }

    @Override
    protected void onDestroy() {
        setResult(200);
        super.onDestroy();
        // Clears the whole X5 cookie store, not only this page's cookies, then syncs.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Detaching the clients stops page callbacks from reaching this destroyed activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
