/*
 * Shows one points-mall item. initData takes the item id from the launching intent and starts a
 * JSON request for the item's title, price, shipping flag and image list. It also loads a web page
 * for the same id into the WebView, and both requests carry the cached "token". Whichever finishes
 * first, the page load or the API callback, clears the loading view through showCView. onSuccess
 * fills the text views and imgData, then builds the banner. Tapping a banner image opens
 * ScoreMallDetailDetailPhotoAct with its position and the whole list, and the exchange button
 * opens an address popup for the id.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.popwindow.AddressPopWin;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.convenientbanner.ConvenientBanner;
import com.melmenia.pdlx.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.pdlx.view.convenientbanner.holder.Holder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城商品详情
 */
public class ScoreMallDetailActivity extends BaseAct implements ApiCallback {
    private ConvenientBanner banner;
    private TextView tv_title, tv_score, tv_way;
    private WebView webView;
    private String id;
    /**
     * Relative image paths from the "images" array, in server order. The banner pages and the
     * photo viewer share this list, so a banner position is also an index into it.
     */
    private ArrayList<String> imgData = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_score_mall_detail;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.mall_detail);
        tv_title = (TextView) getView(R.id.title);
        tv_score = (TextView) getView(R.id.score);
        tv_way = (TextView) getView(R.id.way);
        banner = (ConvenientBanner) getView(R.id.banner);
        webView = (WebView) getView(R.id.web_view);
        getViewAndClick(R.id.exchange);
    }

    @Override
    public void initData() {
        // Null if the launcher sent no "id"; string concatenation then puts the text "null" into
        // both URLs.
        id = getIntent().getStringExtra("id");
        Debug.e("----id----" + id);
        // The loading view stays up until the page-finished callback or either API callback calls
        // showCView.
        showLoading();
        requestData();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);  //可任意比例缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);   //自适应屏幕
        // A text zoom of 100 percent keeps the page text at its own size whatever the system font
        // scale is.
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showCView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Sends the same id and cached "token" as the API request, here in the page URL's query.
        webView.loadUrl("https://app.example/home/user/integral-goodsDetails?id=" + id + "&token="
                + ACache.get(context).getAsString("token"));
    }


    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The activity itself is the callback, so the reply arrives in onSuccess or onError below.
        apiHttp.getToString("https://app.example/api/integral-shop/" + id + "?token="
                + ACache.get(context).getAsString("token"), "0", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.exchange:
                AddressPopWin popWin = new AddressPopWin(context, id);
                popWin.showPopWin(this);
                break;
        }
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            // Only the "data" object of the reply is read; title and price are shown as received.
            JSONObject data = new JSONObject(String.valueOf(resultData)).getJSONObject("data");
            String title = data.optString("title");
            String price = data.optString("price");
            String is_pinkage = data.optString("is_pinkage");
            tv_title.setText(title);
            tv_score.setText(price);
            // "0" and "1" choose between two freight texts; any other value leaves tv_way as the
            // layout set it.
            if (is_pinkage.equals("0")) {
                tv_way.setText(getString(R.string.freight));
            }
            if (is_pinkage.equals("1")) {
                tv_way.setText(getString(R.string.freight1));
            }
            // getJSONArray throws when "images" is missing. That skips the banner but keeps the
            // title and price already set, and showCView still runs after the catch.
            JSONArray images = data.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                String img = images.getJSONObject(i).optString("img");
                // An entry without "img" adds an empty string, the optString default.
                imgData.add(img);
            }
            setBannerParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCView();
        Debug.e("--------onSuccess--------" + resultData);
    }

    @Override
    public void onError(String errors) {
        showCView();
        Debug.e("--------onError--------" + errors);
    }

    /**
     * One MallDetailImageHolderView per imgData entry, with unselected and selected indicator
     * drawables centred under the pages.
     */
    private void setBannerParams() {
        banner.setPages(new CBViewHolderCreator<MallDetailImageHolderView>() {
            @Override
            public MallDetailImageHolderView createHolder() {
                return new MallDetailImageHolderView();
            }
        }, imgData)
                .setPageIndicator(new int[]{R.drawable.icon_indicator_nomal, R.drawable.icon_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private class MallDetailImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // Paths are relative, so the host is prefixed; a failed load shows the placeholder
            // drawable.
            Glide.with(context).load("http://app.example" + data).error(R.drawable.icon_img_load_style1).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The extra names "currentNum" and "imgs" must match the ones
                    // ScoreMallDetailDetailPhotoAct reads.
                    intent.putExtra("currentNum", position);
                    intent.putStringArrayListExtra("imgs", imgData);
                    startAct(intent, ScoreMallDetailDetailPhotoAct.class);
                }
            });
        }
    }
}
