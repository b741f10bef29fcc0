/*
 * Shows one travel note in a web page and lets the user collect it, share it or open its comments.
 * initData reads the id, title, image, description and audit status from the launching intent and
 * loads the page with the cached token. It then calls requestData, which fills user_id, img and
 * the starting collect state. The collect button calls updateUI, which sends a toggle request and,
 * on success, switches the icon through changeCollect. Collect, share and comment are gated on
 * is_audit: empty or "2" allows them, "0" or "1" shows a refusal toast, and any other value does
 * nothing.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_EncounterComment;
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

public class TravelImageDetailAct extends BaseAct {
    private TextView title;
    private ImageView collect;
    private String id;
    private String title1;
    private String desc;
    /**
     * Set from the reply's collects array and then inverted by every changeCollect call. Between
     * calls it holds the state that the next call will display.
     */
    private boolean isCollect;

    /**
     * Read from the launching intent and may be null; onViewClick treats null like an empty value.
     */
    private String is_audit;
    private String header;
    /**
     * Starts as the intent extra and is replaced by the server value once requestData succeeds.
     * Sharing uses whichever value is current.
     */
    private String img;
    private String created_at;
    private String content;
    /**
     * Filled by requestData and passed to the comment screen. Until that reply arrives it is still
     * null.
     */
    private String user_id;
    private WebView webView;
    /**
     * The note page address without the token. The WebView loads it with the token appended, but
     * sharing sends it without the token.
     */
    private String url;

    /**
     * Stays false during the first detail load, so changeCollect shows no toast then. The toggle
     * callback in updateUI sets it to true.
     */
    boolean flag = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_travel_image_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.image_detail_back);
        getViewAndClick(R.id.image_comment);
        getViewAndClick(R.id.image_detail_share);
        title = (TextView) getView(R.id.image_detail_title);
        collect = (ImageView) getViewAndClick(R.id.image_detail_collect);
        webView = (WebView) getView(R.id.web_view);
    }

    @Override
    public void initData() {
        // The indicator is cleared by showCView in onPageFinished below.
        showLoading();
        id = getIntent().getStringExtra("id");
        title1 = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        desc = getIntent().getStringExtra("desc");
        is_audit = getIntent().getStringExtra("is_audit");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showCView();
            }
        });
        url = "https://app.example/home/city/travelDetail?id=" + id;
        webView.loadUrl(url + "&token=" + ACache.get(context).getAsString("token"));
        // The detail request does not wait for the page. Its callback fills the fields that
        // collect, share and comment use.
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));

        // The note id goes in the path and the token in the query.
        apiHttp.getToString("https://app.example/api/travel/note/" + id + "?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String result = resultData.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    user_id = data.optString("user_id");
                    JSONArray collects = data.optJSONArray("collects");
                    // A non-empty collects array counts as collected. For example, with one entry
                    // isCollect becomes true, and changeCollect then shows the collected icon and
                    // flips isCollect to false, ready for the next toggle.
                    if (collects.length() > 0) {
                        isCollect = true;
                    } else {
                        isCollect = false;
                    }

                    JSONObject user = data.optJSONObject("user");
                    header = user.optString("img");

                    // Replaces the intent's image with the server's, so shares after this point
                    // use the server value.
                    img = data.optString("img");
                    created_at = data.optString("created_at");
                    content = data.optString("content");
                    changeCollect();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----TravelImageDetailAct--->" + errors);
            }
        });
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));

        // Sends only id and token, and the reply body is not read. Success alone switches the
        // icon, because changeCollect uses the already inverted isCollect.
        apiHttp.getToString("https://app.example/api/travel/note-change-collect?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // flag is set before changeCollect, so every successful toggle shows its toast and
                // only the initial load does not.
                flag = true;
                changeCollect();
            }

            @Override
            public void onError(String errors) {
                // On failure isCollect and the icon are left as they were, so a later tap tries
                // the same change again.
                MyToast.show(context, "操作失败!");
                Debug.e("-----TravelImageDetailAct--->" + errors);
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.image_detail_back:
                finish();
                break;
            case R.id.image_detail_collect:
                // Example: "1" shows the not-collectable toast, "2" or a null value calls
                // updateUI, and "3" matches neither test, so nothing happens. Share and comment
                // below follow the same pattern.
                if (!TextUtils.isEmpty(is_audit)) {
                    if (is_audit.equals("0") || is_audit.equals("1"))
                        MyToast.show(context, getString(R.string.notbecollected));
                    if (is_audit.equals("2"))
                        updateUI();
                } else {
                    updateUI();
                }

                break;
            case R.id.image_detail_share:
                if (!TextUtils.isEmpty(is_audit)) {
                    if (is_audit.equals("0") || is_audit.equals("1"))
                        MyToast.show(context, getString(R.string.notshare));
                    if (is_audit.equals("2"))
                        ShareUtils.share(context, img, title1, desc, url, umShareListener);
                } else {
                    ShareUtils.share(context, img, title1, desc, url, umShareListener);
                }
                break;
            case R.id.image_comment:
                //去评论
                if (!TextUtils.isEmpty(is_audit)) {
                    if (is_audit.equals("0") || is_audit.equals("1"))
                        MyToast.show(context, getString(R.string.notcomment));
                    if (is_audit.equals("2")) {
                        Intent intent0 = new Intent(context, Act_EncounterComment.class);
                        intent0.putExtra("id", id);
                        // user_id is whatever requestData last stored, so it is still null if the
                        // detail reply has not yet arrived.
                        intent0.putExtra("user_id", user_id);
                        intent0.putExtra("type", "yj");
                        startActivity(intent0);
                    }
                } else {
                    Intent intent0 = new Intent(context, Act_EncounterComment.class);
                    intent0.putExtra("id", id);
                    intent0.putExtra("user_id", user_id);
                    intent0.putExtra("type", "yj");
                    startActivity(intent0);
                }


                break;
        }
    }

    /**
     * 改变收藏的图片
     */
    private void changeCollect() {
        // Shows the icon for the current isCollect and then inverts it. From true it shows the
        // collected icon and sets false; the next call shows the uncollected icon and sets true.
        if (isCollect) {
            collect.setImageResource(R.drawable.icon_new_collect);
            isCollect = false;
            if (flag)
                MyToast.show(context, getString(R.string.collection_success));
        } else {
            collect.setImageResource(R.drawable.icon_new_uncollect);
            // Runs every time the uncollected icon is shown, including the first load of a note
            // that is not collected.
            setResult(200);
            isCollect = true;
            if (flag)
                MyToast.show(context, getString(R.string.cancel_collection));
        }
    }

    //***************************************************分享*********************************************

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("plat", "platform" + platform);
            Toast.makeText(context, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable is checked before its message is logged.
            if (t != null) {
                Debug.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    //***************************************************分享*********************************************
}
