/*
 * Shows a reservation product's detail page in a web view and connects it to native screens.
 * initData reads the product id, image, description and name from the intent, cuts name and
 * description to 20 characters plus "...", builds the page URL from them and the cached token, and
 * intercepts navigation so that checkout URLs open the order screen with price, product id and
 * quantity parsed from the URL. getColl reads the product's collects array to set the starting
 * collect icon; tapping collect flips the icon at once and then asks the server to toggle,
 * flipping back if that request fails. Sharing strips the token and web-view marker from the URL,
 * and back returns to the main screen when a "launch" extra was given.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.BuyGoodsPopwin;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.ShareUtils;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalTypeDetailAct extends BaseAct implements BuyGoodsPopwin.OnGoodsBuyListener {

    private WebView webView;
    private ImageView tvCollect;
    private int cate_id;
    /**
     * Kept as the opposite of the intended state just before collect is called, because collect
     * flips it and draws the matching icon.
     */
    private boolean isCollect;
    private BuyGoodsPopwin goodsPopwin;
    private ImageView imageView;
    private String img;
    private String desc;
    private String name;
    private String url;
    private boolean isExist = false;
    /**
     * From the "launch" extra; only whether it is null is used, to decide where back leads.
     */
    private String index;
    /**
     * Shows a short toast for a finished, failed or cancelled share, logging the error message
     * when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("plat", "platform" + platform);
            Toast.makeText(LocalTypeDetailAct.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LocalTypeDetailAct.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Debug.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LocalTypeDetailAct.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public int initLayoutId() {
        return R.layout.act_local_type_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        webView = (WebView) getView(R.id.web_view);
        getViewAndClick(R.id.detail_back);
        getViewAndClick(R.id.detail_share);
        getViewAndClick(R.id.detail_buy);
        tvCollect = (ImageView) getViewAndClick(R.id.detail_collect);
    }

    @Override
    public void initData() {
        cate_id = getIntent().getIntExtra("cate_id", -1);
        img = getIntent().getStringExtra("img");
        desc = getIntent().getStringExtra("desc");
        name = getIntent().getStringExtra("name");

        // Shortens to the first 20 characters plus "...", so a 25-character name becomes 23
        // characters; the order screen still receives the full name from the intent.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 20)
                name = name.substring(0, 20) + "...";
        }

        if (!TextUtils.isEmpty(desc)) {
            if (desc.length() > 20)
                desc = desc.substring(0, 20) + "...";
        }

        index = getIntent().getStringExtra("launch");
        showLoading();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false); //滚动影藏
        webView.setVerticalScrollBarEnabled(false); //滚动影藏
        webView.getSettings().setTextZoom(100);
        // Values are URL-encoded; the "&type=webView" suffix is what the share button splits on
        // later.
        url = "https://shop.example/home/reserve/goods-detail?id=" + cate_id + "&token=" + ACache.get(context).getAsString("token")
                + "&img=" + Uri.encode(img) + "&desc=" + Uri.encode(desc) + "&name=" + Uri.encode(name)
                + "&type=webView";
        // the token is left out of the log
        Debug.e("-----------" + url.split("&token=")[0]);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("------url->" + url);
                boolean flag = true;
                if (url.contains("http://checkout.example/?price=")) {
                    Intent intent = new Intent();
                    intent.putExtra("cate_id", "" + cate_id);
                    // The URL is parsed by its parameter order price, product_id, num: for
                    // "...price=12&product_id=5&num=2", fee is "12", product_id is "5" and num is
                    // everything after "num=", here "2".
                    intent.putExtra("product_id", "" + url.split("product_id=")[1].split("&num")[0]);
                    intent.putExtra("fee", url.split("price=")[1].split("&product_id")[0]);

                    intent.putExtra("num", url.split("num=")[1]);
                    intent.putExtra("img", img);
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    startAct(intent, LocalTypeDetailOrderAct.class);
                } else if (url.contains("appscheme://loader.example:8888/loading")) {
                } else {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                showCView();
            }
        });

        getColl();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back:
                if (index != null) {
                    Intent intent = new Intent();
                    intent.putExtra("index", "find");
                    startActClear(intent, MainActivity.class);
                } else {
                    finish();
                }
                break;
            case R.id.detail_share:
                String[] split = url.split("&type=");
                String shareUrl = split[0].replace("&token=" + ACache.get(context).getAsString("token"), "");
                ShareUtils.share(context, img, name, desc, shareUrl + "&share=true", umShareListener);


                break;
            case R.id.detail_buy:
                goodsPopwin = new BuyGoodsPopwin(context);
                goodsPopwin.showPopWin(this);
                goodsPopwin.setListener(this);
                break;
            case R.id.detail_collect:
                collect(0);
                getIsCollect();
                break;
        }
    }


    /**
     * Loads the product record and sets the starting icon: a non-empty collects array stores
     * false, which collect(1) flips to the collected icon; an empty one stores true, which
     * collect(1) turns into the uncollected icon.
     */
    private void getColl() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://shop.example/api/reserve/product/" + cate_id, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONArray collects = new JSONObject(String.valueOf(resultData)).getJSONObject("data").getJSONArray("collects");
                    Debug.e("--------getColl--------" + collects);
                    if (collects.length() != 0) {
                        isCollect = false;
                    } else {
                        isCollect = true;
                    }
                    collect(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showCView();
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    /**
     * Flips isCollect and the icon; type 0 is a user tap and shows a toast, type 1 is silent.
     * Result 200 is set whenever the state turns to uncollected, including the silent case.
     */
    private void collect(int type) {
        if (isCollect) {//收藏状态
            tvCollect.setImageResource(R.drawable.icon_new_uncollect);
            isCollect = false;
            if (type == 0)
                MyToast.show(context, (context.getString(R.string.cancel_collection)));
            setResult(200);
        } else {//未收藏状态
            tvCollect.setImageResource(R.drawable.icon_new_collect);
            isCollect = true;
            if (type == 0)
                MyToast.show(context, (context.getString(R.string.collection_success)));
        }

    }

    /**
     * Asks the server to toggle the collect state; the icon was already flipped by the caller, so
     * an error flips it back silently and shows the error text.
     */
    private void getIsCollect() {
        ApiHttp apihttp = new ApiHttp(context);
        apihttp.putUrl("id", "" + cate_id);
        apihttp.putUrl("token", ACache.get(context).getAsString("token"));
        apihttp.getToString("https://shop.example/api/reserve/product-change-collect?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-----onSuccess------" + resultData);

            }

            @Override
            public void onError(String errors) {
                Debug.e("-----onError------" + errors);
                collect(1);
                MyToast.show(context, errors);
            }
        });
    }


    @Override
    public void onBuyConfirm(int count) {

    }

    /**
     * super.onBackPressed runs first; when launched with the "launch" extra, the main screen is
     * then started on its "find" tab.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("index", "find");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }
}
