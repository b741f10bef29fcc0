/*
 * Shows one activity's detail page in a WebView with native buttons for back, want-to-go, share,
 * comments and sign-up. initData starts the page load and two GETs on the same activity endpoint.
 * requestData, sent with the token, fills the share fields, user_id and the want-to-go state.
 * updateUI, sent without it, fills start_at, apply_count and the date range that sign-up needs.
 * The sign-up screen is started for a result, and result code 200 runs updateUI again.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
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

public class Act_ActiveDetail extends BaseAct implements UMShareListener, ApiCallback {
    private WebView webView;
    /**
     * index holds the "launch" extra, which decides where leaving this screen goes; times is the
     * date range text passed to the sign-up screen.
     */
    private String title, desc, img, id, user_id, index,start_at,apply_count,times;
    private ImageView wantGo;
    //活动是否想去的标记
    private boolean flag = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_active_detail;
    }

    @Override
    public void initView() {
        // The layout supplies its own back button, so the common header is hidden.
        hideHeader();
        index = getIntent().getStringExtra("launch");
        id = getIntent().getStringExtra("id");
        Debug.e("---id-----" + id);
        webView = (WebView) getView(R.id.webView);
        getViewAndClick(R.id.active_detail_share);
        getViewAndClick(R.id.active_detail_back);
        getViewAndClick(R.id.image_comment);
        wantGo = (ImageView) getViewAndClick(R.id.active_detail_dian_zan);
        getViewAndClick(R.id.image_signup);
    }

    @Override
    public void initData() {
        // The loading view is cleared by the WebView's onPageFinished, not by either API reply.
        showLoading();
        init();
        requestData();
        updateUI();
    }


    private void init() {
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //设置是否显示水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //设置是否显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        //设置文字大小
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                showCView();
            }
        });
        // 加载需要显示的网页
        webView.loadUrl("https://api.example/home/find/find_activity_detail?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&type=webView");
        Debug.e("---url--https://api.example/home/find/find_activity_detail?id=" + id + "&type=webView");
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Same activity record as updateUI, but with the login token so the reply carries this
        // user's want_to_go_count.
        apiHttp.getToString("https://api.example/api/find/activity-article/" + id + "?token=" + ACache.get(context).getAsString("token"), "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            JSONObject jsonObject = new JSONObject(resultData.toString()).optJSONObject("data");
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            img = jsonObject.optString("img");
            user_id = jsonObject.optString("user_id");
            int count = jsonObject.optInt("want_to_go_count");
            // A count of 0 shows the not-going icon and 1 the going icon; any other value leaves
            // icon and flag unchanged.
            if (count == 0) {
                wantGo.setImageResource(R.drawable.icon_new_ungo);
                flag = false;
            } else if (count == 1) {
                wantGo.setImageResource(R.drawable.icon_new_go);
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
        Debug.e("---id-----" + id);
        ApiHttp apiHttp = new ApiHttp(context);
        // No token is sent; only the dates and apply_count are read from this reply.
        apiHttp.getToString("https://api.example/api/find/activity-article/" + id, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-------onSuccess----created_at---" + resultData);
                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString()).optJSONObject("data");
                    start_at = jsonObject.optString("start_at");
                    String end_at = jsonObject.optString("end_at");
                    apply_count = jsonObject.optString("apply_count");
                    // Joins the first ten characters of start_at and end_at with "  -  ", keeping
                    // only the leading part of each timestamp.
                    times=start_at.substring(0,10)+"  -  "+end_at.substring(0,10);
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
            case R.id.active_detail_back:
                // When the screen was opened with a launch extra, the task restarts at
                // MainActivity with index "find"; otherwise the screen just finishes.
                if (index != null) {
                    Intent intent = new Intent();
                    intent.putExtra("index", "find");
                    startActClear(intent, MainActivity.class);
                } else {
                    finish();
                }
                break;
            case R.id.active_detail_dian_zan:
                requestLike();
                break;
            case R.id.active_detail_share:
                // Shares the page URL without the token, using the title, description and image
                // from requestData.
                ShareUtils.share(context, img, title, desc, "https://api.example/home/find/find_activity_detail?id=" + id, this);
                break;
            case R.id.image_comment:
                Intent intent = new Intent();
                intent.putExtra("id", id);
                // The owner's id is forwarded so new top-level comments are addressed to them.
                intent.putExtra("user_id", user_id);
                startAct(intent, Act_ActiveComment.class);
                break;
            case R.id.image_signup:
                //判断当前时间与开始时间的关系
                String start = MyUtil.getDateTime(System.currentTimeMillis());
                long  nowTime = TimeUtils.string2Milliseconds(start);
                long  startime = TimeUtils.string2Milliseconds(start_at);
                // Once the start time has passed sign-up is refused; otherwise an apply_count of
                // "1" blocks it with another toast; request code 200 is matched in
                // onActivityResult.
                if (nowTime-startime>0) {
                    MyToast.show(context, getString(R.string.Eventhas));
                } else if(apply_count.equals("1")){
                    MyToast.show(context, getString(R.string.registration));
                }else {
                    Intent it = new Intent(context, Act_Activity_Signup.class);
                    it.putExtra("title", title);
                    it.putExtra("id", id);
                    it.putExtra("time", times);
                    it.putExtra("start_at", start_at);
                    startActivityForResult(it,200);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Act_Activity_Signup sets result 200 only after a successful registration, so updateUI
        // reloads apply_count.
        if (requestCode ==200 && resultCode ==200) {
            updateUI();
        }
    }

    private void requestLike() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id);
        apiHttp.postToString("https://api.example/api/find/activity-change-want", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // Icon and flag change only after the server accepts the toggle; result 200 goes
                // to the caller only when the mark is removed.
                if (flag) {
                    wantGo.setImageResource(R.drawable.icon_new_ungo);
                    setResult(200);
                    flag = false;
                } else {
                    wantGo.setImageResource(R.drawable.icon_new_go);
                    flag = true;
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Debug.e("plat", "platform" + platform);
        Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        // The failure cause is logged only when the share library passes one.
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
        // After the default back handling, the same launch check as the back button runs.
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
