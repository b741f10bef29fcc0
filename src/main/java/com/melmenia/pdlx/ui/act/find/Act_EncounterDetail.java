/*
 * Shows one encounter article in a Tencent WebView and lets the user like, share or comment on it.
 * initView reads the launch, id and is_audit extras and binds the buttons. initData then loads the
 * article page and, separately, requests the article JSON, whose onSuccess fills the share and
 * comment data and sets the like icon. The flag field holds the like state, and each successful
 * like request flips it. When is_audit is non-empty, only "2" lets an action run; when it is empty
 * or absent, every action runs.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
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
import com.melmenia.pdlx.utils.ShareUtils;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_EncounterDetail extends BaseAct implements ApiCallback, UMShareListener {

    private WebView webView;
    /**
     * Article id from the intent; it goes into every request URL and is passed on to the comment
     * screen.
     */
    private String id;
    private String title;
    /**
     * title, desc and img stay null until onSuccess reads them from the article JSON; sharing uses
     * whatever they hold at click time.
     */
    private String desc;
    private String img;
    private ImageView tv_zan;
    /**
     * True when the icon shows the liked state; set from likes_count and toggled after each
     * successful like request.
     */
    private boolean flag = false;
    private String user_id;
    /**
     * Only whether this launch extra is null matters: non-null sends back navigation to
     * MainActivity instead of simply finishing.
     */
    private String index;
    /**
     * Audit status string from the intent; "0" and "1" block like, share and comment with a toast,
     * and "2" allows them.
     */
    private String is_audit;

    @Override
    public int initLayoutId() {
        return R.layout.act_encounter_detail;
    }

    @Override
    public void initView() {
        index = getIntent().getStringExtra("launch");
        id = getIntent().getStringExtra("id");
        is_audit = getIntent().getStringExtra("is_audit");
        hideHeader();
        getViewAndClick(R.id.encounter_detail_back);
        getViewAndClick(R.id.encounter_detail_share);
        getViewAndClick(R.id.image_comment);
        // getViewAndClick returns the view, so it is cast to keep a handle for swapping the like
        // icon.
        tv_zan = (ImageView) getViewAndClick(R.id.encounter_detail_dian_zan);

        webView = (WebView) getView(R.id.webView);

    }

    @Override
    public void initData() {
        // The page load and the JSON request run independently; the like icon and the share fields
        // come only from the JSON.
        init();
        requestData();
    }

    private void init() {

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // A fixed 100 percent text zoom keeps page text at its own size whatever the system font
        // scale is.
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient());    //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开

        // 拦截加载页的跳转
        webView.setWebViewClient(new WebViewClient() {
            // Returning true for the loading address cancels that navigation so the current page
            // stays; any other URL gets the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("pandalx://com.panda.travel:8888/loading")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

        });
        // The page URL carries the article id, the token stored in ACache, is_audit and a type
        // marker.
        webView.loadUrl("https://app-server.example/home/find/find_meet_detail?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&is_audit="+is_audit+"&type=webView");
        // Cookies are synced after loadUrl has been called.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The result comes back to this activity's onSuccess and onError.
        apiHttp.getToString("https://app-server.example/api/find/meet-article/" +id+"?token="+ ACache.get(context).getAsString("token"), "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            // Without a "data" object, nothing is read, so the fields stay null and the icon is
            // unchanged.
            JSONObject jsonObject=new JSONObject(resultData.toString()).optJSONObject("data");
            if (jsonObject == null) {
                return;
            }
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            img = jsonObject.optString("img");
            user_id = jsonObject.optString("user_id");
            // likes_count is read as this user's like state: 0 shows the not-liked icon, 1 the
            // liked icon, and any other value leaves the icon and flag as they were.
            int count = jsonObject.optInt("likes_count");
            if (count == 0) {
                tv_zan.setImageResource(R.mipmap.icon_encounter_dianzan);
                flag = false;
            } else if (count == 1) {
                tv_zan.setImageResource(R.mipmap.icon_encounter_yizan);
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.encounter_detail_back:
                // 带有launch参数时返回首页
                if(index!= null){
                    // With a launch extra, back opens MainActivity with index "find" rather than
                    // finishing.
                    Intent intent1 = new Intent();
                    intent1.putExtra("index", "find");
                    startActClear(intent1,MainActivity.class);
                    }else{
                        finish();
                     }
                break;
            case R.id.encounter_detail_dian_zan:
                // Example: is_audit "1" only shows a toast, "2" sends the like, null or "" sends
                // it too, and any other value such as "3" does nothing.
                if (!TextUtils.isEmpty(is_audit)) {
                    // 没审核和没通过时不可以点赞
                    if (is_audit.equals("0") || is_audit.equals("1")) {
                        MyToast.show(context, getString(R.string.notpraise));
                    }
                    // 只有通过的情况可以点赞
                    if (is_audit.equals("2")) {
                        requestLike();
                    }

                } else {
                    requestLike();
                }
                break;
            case R.id.encounter_detail_share:
                if (!TextUtils.isEmpty(is_audit)) {
                    // 没审核和没通过时不可以分享
                    if (is_audit.equals("0") || is_audit.equals("1")) {
                        MyToast.show(context, getString(R.string.notshare));
                    }
                    // 只有通过的情况可以分享
                    if (is_audit.equals("2")) {
                        // The shared URL carries the id and is_audit but no token; share results
                        // come back to this activity's callbacks.
                        ShareUtils.share(context, img, title, desc, "https://app-server.example/home/find/find_meet_detail?id=" + id + "&is_audit="+ is_audit, this);
                    }
                } else {
                    ShareUtils.share(context, img, title, desc, "https://app-server.example/home/find/find_meet_detail?id=" + id + "&is_audit="+ is_audit, this);
                }

                break;
            case R.id.image_comment:
                if (!TextUtils.isEmpty(is_audit)) {
                    // 没审核和没通过时不可以评论
                    if (is_audit.equals("0") || is_audit.equals("1")) {
                        MyToast.show(context, getString(R.string.notcomment));
                    }
                    // 只有通过的情况可以评论
                    if (is_audit.equals("2")) {
                        // user_id comes from the article JSON and is null if that request has not
                        // succeeded.
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("type", "encounter");
                        startAct(intent, Act_EncounterComment.class);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("type", "encounter");
                    startAct(intent, Act_EncounterComment.class);
                }

                break;
        }
    }

    //点赞网络请求
    private void requestLike() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The same request is sent to like and to unlike; on success the icon is flipped from the
        // local flag, without reading the response.
        apiHttp.getToString("https://app-server.example/api/find/meet-article-like" +"?id="+ id+"&token=" + ACache.get(context).getAsString("token"), "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (flag) {
                    tv_zan.setImageResource(R.mipmap.icon_encounter_dianzan);
                    flag = false;
                } else {
                    tv_zan.setImageResource(R.mipmap.icon_encounter_yizan);
                    flag = true;
                }
            }

            @Override
            public void onError(String errors) {
                // A failed request leaves flag and icon unchanged, so they stay in step.
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    //友盟分享回调方法
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Debug.e("plat", "platform" + platform);
        // Shows the platform name with a success toast.
        Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Debug.e("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the same launch check as the back button then decides
        // whether MainActivity is opened.
        super.onBackPressed();
        // 带有launch参数时返回首页
        if(index!= null){
            Intent intent1 = new Intent();
            intent1.putExtra("index", "find");
            startActClear(intent1,MainActivity.class);
        } else{
            finish();
        }

    }

}
