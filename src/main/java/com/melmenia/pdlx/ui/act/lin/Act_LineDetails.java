/*
 * Shows a travel route's detail page in a Tencent web view and wraps it with native actions:
 * collect, share, book and back. initData reads the route fields from the intent and shortens
 * title and desc. requestData then loads the page, and updateUI fetches the collection state.
 * While the page runs, shouldOverrideUrlLoading checks the links it tries to open, turning phone
 * links into the dialer and coordinate links into map navigation. isCollect and flag are shared by
 * the first fetch, the toggle request and collect(), which flips the state and draws the icon.
 */
package com.melmenia.pdlx.ui.act.lin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.JumpMapUtil;
import com.melmenia.pdlx.utils.RequestPermission;
import com.melmenia.pdlx.utils.ShareUtils;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路详情
 */
public class Act_LineDetails extends BaseAct {
    private WebView webView;
    private ImageView collect;
    /**
     * Route id sent to every API call and to the booking screen; 0 when the intent carries none.
     */
    private int id;
    /**
     * Non-null only when started with the "launch" extra; then back opens MainActivity with index
     * "line" instead of just closing.
     */
    private String index;
    /**
     * Flipped by every collect() call; after a flip it holds whether the route is shown as
     * collected.
     */
    private boolean isCollect;
    private String price;
    private String child_price;
    private String copies;
    private String title;
    private String desc;
    private String img;
    //分享时的url
    private String url_path;
    /**
     * Set from the intercepted phone link before dialing.
     */
    private String tel;
    /**
     * Destination coordinates parsed from the intercepted map link.
     */
    private String lng;
    private String lat;
    /**
     * Stays false until the first successful toggle, so the first state draw shows no toast.
     */
    boolean flag = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_linedetails;
    }

    @Override
    public void initView() {
        hideHeader();
        webView = getView(R.id.web_view);
        setOnClickListener(R.id.line_detail_back);
        collect = getViewAndClick(R.id.line_detail_collect);
        setOnClickListener(R.id.line_detail_share);
        setOnClickListener(R.id.online_booking);
    }

    //初始化数据
    @Override
    public void initData() {
        index = getIntent().getStringExtra("launch");
        id = getIntent().getIntExtra("id", 0);
        price = getIntent().getStringExtra("price");
        child_price = getIntent().getStringExtra("child_price");
        title = getIntent().getStringExtra("title");
        copies = getIntent().getStringExtra("copies");
        img = getIntent().getStringExtra("img");
        desc = getIntent().getStringExtra("desc");
        // The title extra is required. A 25-character title becomes its first 20 characters plus
        // "...", and an empty desc falls back to that already shortened title.
        if (title.length() > 20) {
            title = title.substring(0, 20) + "...";
        }
        if (TextUtils.isEmpty(desc)) {
            desc = title;
        } else {
            if (desc.length() > 20) {
                desc = desc.substring(0, 20) + "...";
            }
        }
        Debug.e("-----------id-->" + id);
        // The loading view shown here is hidden by onPageFinished, not by the API reply in
        // updateUI.
        showLoading();
        requestData();
        updateUI();
    }

    @Override
    public void requestData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//JS
        settings.setTextZoom(100);
        webView.setHorizontalScrollBarEnabled(false);//滚动水平轴
        webView.setVerticalScrollBarEnabled(false);//可读垂直滚动条
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Debug.e("------url->" + url);
                // The phone link also contains the plain home address, so it has to be tested
                // first; "...home?tel=123" leaves "123" in tel. Returning true keeps the web view
                // from loading the link.
                if (url.contains("http://www.site.example/home?tel")) {
                    //打开拨打电话界面
                    String[] split = url.split("tel=");
                    if (split.length > 1) {
                        tel = split[1];
                    }
                    // API 23 and up ask for the phone permission at runtime first.
                    if (android.os.Build.VERSION.SDK_INT > 22) {//当前安卓版本
                        askPermission();
                    } else {
                        call();
                    }
                    return true;
                } else if (url.contains("http://www.site.example/home")) {
                    //启动地图导航
                    String[] split = url.split("\\?");
                    if (split.length > 1) {
                        String[] split1 = split[1].split("&");
                        String[] split2 = split1[0].split("lng=");
                        if (split2.length > 1) {
                            lng = split2[1];
                        }
                        if (split1.length > 1) {
                            String[] lats = split1[1].split("lat=");
                            if (lats.length > 1) {
                                lat = lats[1];
                            }
                            new JumpMapUtil(context).startMap(
                                    ACache.get(context).getAsString("lat")
                                    , ACache.get(context).getAsString("lot")
                                    , lng
                                    , lat
                                    , title);
                        }
                    }
                    return true;
                } else if (url.contains("pandalx://com.panda.travel:8888/loading")) {
                    //http相应路径 访问不到启动地址
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                showCView();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                //证书无效时不继续加载
                sslErrorHandler.cancel();
            }
        });

        // The token goes into the page URL for the web view. type=webView comes last so sharing
        // can cut it off with one split, and only title and desc are URI-encoded.
        url_path = "https://app.example/home/line/line_detail?id=" + id
                + "&token=" + ACache.get(context).getAsString("token")
                + "&price=" + price
                + "&child_price=" + child_price
                + "&title=" + Uri.encode(title)
                + "&img=" + img
                + "&desc=" + Uri.encode(desc)
                + "&copies=" + copies
                + "&type=webView";
        webView.loadUrl(url_path);
    }

    private void askPermission() {
        // call() runs here only when the helper returns true; otherwise this path dials nothing.
        if (RequestPermission.callPhonePermission(context, 103)) {
            call();
        }
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in; the CALL_PHONE check below still
        // decides whether it is started.
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        Uri data = Uri.parse("tel:" + tel);
        phoneIntent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            MyToast.show(Act_LineDetails.this, getString(R.string.permission_denied));
        } else {
            startActivity(phoneIntent);
        }
    }

    @Override
    public void updateUI() {
        // Fetches the route only for its collection state; on error the icon keeps its layout
        // default.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/line/" + id, Act_LineDetails.this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String s = resultData.toString();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject item = jsonObject.optJSONObject("data");
                    JSONArray collects = item.optJSONArray("collects");
                    // Stored inverted so that collect()'s flip lands on the server state. An empty
                    // collects array sets true, and collect() then draws the uncollected icon and
                    // leaves false.
                    isCollect = collects.length() > 0 ? false : true;
                    collect();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.line_detail_back:
                if (index != null) {
                    Intent intent = new Intent();
                    intent.putExtra("index", "line");
                    startActClear(intent, MainActivity.class);
                } else {
                    finish();
                }
                break;
            case R.id.line_detail_collect:
                //收藏   取消收藏
                dCollect();
                break;
            case R.id.line_detail_share:
            /*分享的展示图片
            * 分享的title
            * 分享的内容描述
            * 分享的路径 */
                String[] urls = url_path.split("&type=");
                // Drops the type parameter and the token, then marks the link as shared:
                // "...?id=7&token=abc&price=99&...&copies=2&type=webView" becomes
                // "...?id=7&price=99&...&copies=2&share=true".
                ShareUtils.share(context, img, title, desc, urls[0].replaceFirst("&token=[^&]*", "") + "&share=true", umShareListener);
                break;
            case R.id.online_booking:
                //在线认购
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("price", price);
                intent.putExtra("child_price", child_price);
                intent.putExtra("title", title);
                intent.putExtra("copies", copies);
                startAct(intent, Act_BookDate.class);
                break;
        }
    }

    //收藏
    private void collect() {
        // Draws the icon for the opposite of the stored state and then stores that opposite.
        // setResult(200) is set whenever the page ends up uncollected, including the first draw.
        if (isCollect) {
            collect.setImageResource(R.drawable.icon_new_uncollect);
            isCollect = false;
            setResult(200);
            if (flag) {
                MyToast.show(context, getString(R.string.cancel_collection));
            }
        } else {
            collect.setImageResource(R.drawable.icon_new_collect);
            isCollect = true;
            if (flag) {
                MyToast.show(context, getString(R.string.collection_success));
            }
        }
    }

    private void dCollect() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        // The reply body is not read: any success flips the local state.
        apiHttp.getToString("https://app.example/api/line/change-collect?", Act_LineDetails.this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                flag = true;
                collect();
            }

            @Override
            public void onError(String error) {
                MyToast.show(context, getString(R.string.operation_failure));
                Debug.e("---------error--->" + error);
            }
        });
    }


    //返回键↓
    @Override
    public void onBackPressed() {
        // Back runs the default handling first, then opens MainActivity when started with "launch"
        // and otherwise finishes.
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("index", "line");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    /**
     * 分享监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("plat", "platform" + platform);
            Toast.makeText(context, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Debug.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is released after the activity's own teardown.
        webView.destroy();
    }
}
