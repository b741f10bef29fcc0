/*
 * Shows a travel guide detail page in a Tencent X5 WebView and lets the user collect or share it.
 * The page URL is a fixed base plus the intent's id, with the cached token added only when
 * loading. requestData reads whether the item is already collected and sets the star icon, while a
 * tap on the icon calls updateUI to send the collect request. collected() flips the icon and the
 * isCollect flag. The loading view is dismissed by showCView, either when the page finishes
 * loading or when the collect-state request succeeds.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.ShareUtils;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConquestH5Act extends BaseAct {
    private WebView webView;
    private ImageView collect;
    /**
     * Holds the state the icon currently shows; collected() inverts it each time it runs, so it
     * must be set before that call.
     */
    private boolean isCollect = false;
    /**
     * Becomes the full page link once initView appends the id; sharing reuses it without the
     * token.
     */
    private String url = "https://app.example/home/travel-river/city-details?id=";
    private String id;
    private String title;
    private String desc;
    private String img;

    @Override
    public int initLayoutId() {
        return R.layout.act_conquest_h5;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        hideHeader();
        showLoading();
        webView = (WebView) getView(R.id.conquest_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixes text scaling at 100% so the page layout does not follow the system font size.
        webSettings.setTextZoom(100);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // The loading view is cleared here and again after the collect-state request,
                // whichever happens first.
                showCView();
                super.onPageFinished(view, pageUrl);
            }
        });
        // The collect icon keeps its view reference because collected() changes its image later.
        collect = (ImageView) getViewAndClick(R.id.conquest_collect);
        getViewAndClick(R.id.conquest_back);
        getViewAndClick(R.id.image_detail_share);
        // All four extras must be read before requestData runs, since its request path uses id.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        desc = getIntent().getStringExtra("desc");
        // After this, url ends in the id, for example base plus "?id=12", and it is the link
        // passed to ShareUtils.
        url = url + id;
        // The token goes only into the loaded URL, so the shared link does not carry it.
        webView.loadUrl(url + "&token=" + ACache.get(context).getAsString("token"));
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
        apiHttp.getToString("https://app.example/api/travel/raider/" + id + "?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONArray collects = data.optJSONArray("collects");
                    // isCollect is preset to the opposite of the wanted state because collected()
                    // inverts it. A non-empty collects array ends with the collected icon and
                    // isCollect true; an empty array ends with the uncollected icon.
                    if (collects.length() > 0) {
                        isCollect = false;
                    } else {
                        isCollect = true;
                    }
                    collected();
                    showCView();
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
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // Each tap sends the same collect request with id and token. The response decides whether
        // the icon flips.
        apiHttp.getToString("https://app.example/api/travel/raider/collect?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    int status = jsonObject.optInt("status");
                    // Only status 1 flips the icon. Any other status, a parse failure or onError
                    // leaves the icon and flag as they were.
                    if (status == 1) {
                        collected();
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
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.conquest_back:
                finish();
                break;
            case R.id.conquest_collect:
                updateUI();
                break;
            case R.id.image_detail_share:
                // Shares the token-free page url with the intent's image, title and description;
                // the results are reported by umShareListener.
                ShareUtils.share(context, img, title, desc, url, umShareListener);
                break;
        }
    }


    /**
     * Shows a toast for success, failure and cancel. The start callback does nothing.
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

    /**
     * Flips both the icon and isCollect. Every switch to the uncollected icon also sets result
     * code 200 for the calling screen, including on the first load when collects is empty.
     */
    private void collected() {
        if (isCollect) {
            collect.setImageResource(R.drawable.icon_new_uncollect);
            setResult(200);
            isCollect = false;
        } else {
            collect.setImageResource(R.drawable.icon_new_collect);
            isCollect = true;
        }
    }
}
