/*
 * Shows a companion trip's detail page in a web view and turns two in-page links into native
 * actions. Trip fields and the remaining place count come from the intent. initData shows loading
 * and calls requestData, which configures the web view and loads the page with the id and the
 * cached userId and token as query parameters. shouldOverrideUrlLoading catches a sign-up link,
 * which opens RegFormationWalk with the trip data when places remain. It also catches a phone
 * link, which opens the dialer with the passed number, after a permission request above API 22.
 * onDestroy clears cookies and the web view's cache.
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
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.RequestPermission;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressWarnings("ALL")
public class WalkDetails extends BaseAct {

    /**
     * Web view from the X5 SDK (com.tencent.smtt), so its settings and client types come from that
     * SDK, not android.webkit.
     */
    private WebView webView;
    private int id;
    /**
     * Base page address; requestData appends the query string to this field itself.
     */
    private String url = "https://shop.example/home/line/line-with";
    private String title, price, start, end, tel;
    /**
     * Remaining places; below 1 the sign-up link only shows a toast, otherwise it is passed on as
     * the registration form's limit.
     */
    private int count;

    @Override
    public int initLayoutId() {
        return R.layout.activity_walk_details;
    }

    @Override
    public void initView() {
        hideHeader();
        webView = getView(R.id.web_view);
        //返回按钮监听事件
        setOnClickListener(R.id.detail_back);
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        tel = getIntent().getStringExtra("phone");
        count = getIntent().getIntExtra("count", 0);
    }

    @Override
    public void initData() {
        // Reads the same extra already read in initView, so id does not change.
        id = getIntent().getIntExtra("id", -1);
        // The loading state is replaced by showCView in onPageFinished.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        //设置WebView及WebViewClient
        WebSettings webSettings = webView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        //设置字体固定 100%
        webSettings.setTextZoom(100);
        //去除滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                showCView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the URL; only the two recognised
                // links return true, and all others get the default handling.
                boolean b = true;
                Debug.e("------url--->" + url);
                // Exact string match: any extra parameter or trailing character makes the link
                // load normally instead.
                if (url.equals("http://site.example/?sign")) {//我要报名
                    if (count < 1)
                        MyToast.show(context, "人数已满,请选择其他结伴行");
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("title", title);
                        intent.putExtra("start", start);
                        intent.putExtra("end", end);
                        intent.putExtra("price", price);
                        intent.putExtra("count", count);
                        startAct(intent, RegFormationWalk.class);
                    }
                } else if (url.equals("http://site.example/home?tel")) {//拨打电话
                    // CALL_PHONE is asked for above API 22, but the dialer opens either way.
                    if (Build.VERSION.SDK_INT > 22) {
                        askPermission();
                    } else call();
                } else {
                    // Any other link is left to the default handling.
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops the load, so a page with a certificate error is not shown.
                sslErrorHandler.cancel();
            }


        });

        // Overwrites url with the extended address, so requestData is meant to run once; a second
        // call would append a second query string.
        url = url + "?id=" + id + "&user_id=" + ACache.get(context).getAsString("userId") + "&token=" + ACache.get(context).getAsString("token");
        Debug.e("-----id->" + id);
        webView.loadUrl(url);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.detail_back:
                finish();
                break;
        }
    }

    //==============拨打电话 start
    private void askPermission() {
        // Request code 103 must match the case in onRequestPermissionsResult. After an earlier
        // refusal the helper only shows a toast, so the dialer opens here instead.
        if (RequestPermission.callPhonePermission(context, 103) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            call();
        }
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in. It needs no CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + tel);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 103 is the code used in askPermission. The dialer opens whether or not it was granted.
            case 103:   // 拨打电话
                call();
                break;
            default:
                break;
        }
    }
    //==============拨打电话 end

    @Override
    protected void onDestroy() {
        // CookieSyncManager.createInstance must run before getInstance().sync(), which pushes the
        // removal of every cookie to storage.
        super.onDestroy();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients stops page callbacks into this finished activity, and
        // clearCache(true) also removes cached files on disk.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
