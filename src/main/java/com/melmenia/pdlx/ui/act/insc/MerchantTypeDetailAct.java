/*
 * Shows a merchant detail page in an embedded web view and handles its back, share and collect
 * buttons. initView reads the intent extras, and initData uses them to choose between two pages.
 * Type 1 loads a stay page that carries the merchant's contact and location fields, and fetches
 * the collect state. Any other type loads a hotel-detail page and fetches the want-to-go state.
 * The web client catches special links from the page to dial the merchant, open a map or start
 * HotelOrderAct. One icon, `collect`, serves both modes: collect() and want() set its image and
 * invert their flag, and a failed toggle request calls them again to flip the icon back.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * web_view h5页面
 * */

public class MerchantTypeDetailAct extends BaseAct {
    /**
     * Filled from an int extra, so a missing extra becomes the string "-1".
     */
    private String cate_id;
    private int type;
    private ImageView collect;
    /**
     * collect() reads this to pick the icon and then inverts it. Between calls it holds the state
     * the next call will show: true means the next call sets the collected icon.
     */
    private boolean isCollect = true;//true -- 收藏
    /**
     * Works like isCollect, but is read and inverted by want().
     */
    private boolean isWant = true;  // true --想去
    private String tel;
    private String title;
    private String address;
    private String lng;
    private String lat;
    private String desc;
    private String img;
    /**
     * Non-null only when the "launch" extra was supplied. It makes both back paths restart
     * MainActivity instead of just finishing.
     */
    private String index;

    @Override
    public int initLayoutId() {
        return R.layout.act_type_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        mWebView = getView(R.id.web_view);
        collect = getViewAndClick(R.id.detail_collect);
        getViewAndClick(R.id.detail_back);//返回
        getViewAndClick(R.id.detail_share);//点击分享
        cate_id = getIntent().getIntExtra("cate_id", -1) + "";
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("title");
        tel = getIntent().getStringExtra("tel");
        address = getIntent().getStringExtra("address");
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");
        desc = getIntent().getStringExtra("desc");
        img = getIntent().getStringExtra("img");
        // Both title and desc extras must be present, since length() is called on them directly.
        // Each is cut to 20 characters plus "...", so a 25-character title becomes 23 characters.
        if (title.length() > 20) {
            title = title.substring(0, 20) + "...";
        }
        if (desc.length() > 20) {
            desc = desc.substring(0, 20) + "...";
        }
        index = getIntent().getStringExtra("launch");//首页启动标识
    }

    @Override
    public void initData() {
        showLoading();
        // The same type value later decides which toggle the collect button drives and which URL
        // is shared.
        if (type == 1) {
            getColl();
            // Each free-text field is passed through Uri.encode so spaces, '&' or non-ASCII text
            // cannot break the query. The trailing "&type=webView" appears only in this loaded
            // address, not in the shared one.
            url = "https://api.tripguide.example/home/reserve/stay?id=" + cate_id + "&tel=" + Uri.encode(tel) + "&address=" + Uri.encode(address) + "&lng=" + Uri.encode(lng) + "&lat=" + Uri.encode(lat) + "&title=" + Uri.encode(title) + "&desc=" + Uri.encode(desc) + "&img=" + Uri.encode(img) + "&type=webView";
            Debug.e("----------" + url);
        } else {
            getWant();
            url = "https://api.tripguide.example/home/reserve/hotel-detail?id=" + cate_id;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // A text zoom of 100 keeps page text at its own size whatever font scale the system uses.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("------url->" + url);
                boolean over = true;
                if (url.contains("http://www.web.tripguide.example/home?tel")) {//打电话
                    // Devices above API 22 grant CALL_PHONE at runtime, so they go through the
                    // permission request first; older devices dial directly.
                    if (Build.VERSION.SDK_INT > 22) {
                        askPermission();
                    } else {
                        call();
                    }
                } else if (url.contains("http://www.web.tripguide.example/home?position")) {//查看地图
                    // The start point comes from the cached "lat" and "lot" values and the end
                    // point from this merchant's fields, in the argument order shown.
                    new JumpMapUtil(context).startMap(ACache.get(context).getAsString("lat"), ACache.get(context).getAsString("lot"), lng, lat, address);
                    Debug.e("-----s_lat--->" + ACache.get(context).getAsString("lat") + "---s_lng--->" + ACache.get(context).getAsString("lot") + "\n---e_lat-->" + lat + "---e_lng->" + lng);
                } else if (url.contains("http://www.http//web.tripguide.example/home?id=")) {
                    // The decoded copy is used only to read room_name; id and price are cut from
                    // the raw link.
                    String decode = URLDecoder.decode(url);
                    Intent intent = new Intent();
                    intent.putExtra("cate_id", cate_id);
                    // The link must contain "?id=" and "&price=", otherwise index [1] has no
                    // element. For example, "...?id=12&product...&price=99&ticket..." gives
                    // relation_id "12" and fee "99".
                    intent.putExtra("relation_id", url.split("\\?id=")[1].split("&product")[0]);
                    intent.putExtra("fee", url.split("&price=")[1].split("&ticket")[0]);
                    intent.putExtra("title", title);
                    // A limit of -1 keeps a trailing empty piece, so a link ending in "room_name="
                    // yields an empty sub and falls back to the default label instead of failing
                    // on a missing element.
                    String[] split = decode.split("room_name=", -1);
                    String sub = split[1];
                    if (TextUtils.isEmpty(sub)) {
                        intent.putExtra("sub", "酒店");
                    } else {
                        intent.putExtra("sub", sub);
                    }
                    startAct(intent, HotelOrderAct.class);
                } else {
                    // This custom-scheme loading link is consumed without navigating.
                    if (url.contains("pandalx://com.panda.travel:8888/loading")) {
                        over = true;
                    } else {
                        over = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return over;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Also called by the state fetch callbacks, so the content appears on whichever
                // finishes first.
                showCView();
            }

        });
        // Both page URLs already contain a query string, so the token is appended with '&'.
        mWebView.loadUrl(url + "&token=" + ACache.get(context).getAsString("token"));
    }

    private void askPermission() {
        // Request code 103 must match the code checked in onRequestPermissionsResult.
        if (RequestPermission.callPhonePermission(context, 103)) {
            call();
        }
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in. The permission check below still
        // gates it.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            MyToast.show(this, getString(R.string.permission_denied));
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 103 is handled here; other codes are left to the superclass.
        if (requestCode == 103) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                MyToast.show(this, getString(R.string.permission_denied));
            }
        }
    }

    /*
     * method:获取商家对他是否"收藏"
     * */
    private void getColl() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://api.tripguide.example/api/reserve/product/" + cate_id, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    // Any entry in data.collects counts as collected; an empty array counts as not
                    // collected. Either branch passes 1, so the icon is set without a toast.
                    JSONArray collects = new JSONObject(resultData + "").getJSONObject("data").getJSONArray("collects");
                    Debug.e("--------getColl--------" + collects);
                    if (collects.length() != 0) {
                        isCollect = true;
                        collect(1);
                    }
                    if (collects.length() == 0) {
                        isCollect = false;
                        collect(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a good parse and a JSON failure, so the loading view is cleared
                // either way.
                showCView();
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    /*
     * method:获取商家对他是否'想去'
     * */
    private void getWant() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://api.tripguide.example/api/reserve/business/" + cate_id, "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject data = new JSONObject(resultData + "");
                    // optString returns "" when the key is missing, which matches neither branch
                    // below and leaves the icon as laid out.
                    String want_to_go_count = data.getJSONObject("data").optString("want_to_go_count");
                    Debug.e("--------getWant--------" + want_to_go_count);
                    if (want_to_go_count.equals("1")) {
                        isWant = true;
                        want(1);
                    }
                    if (want_to_go_count.equals("0")) {
                        isWant = false;
                        want(1);
                    }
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

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    /**
     * The url field is written again when the user shares, so it does not always hold the loaded
     * page.
     */
    private WebView mWebView;
    private String url = "";

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back:
                // When opened from the home screen, backing out restarts MainActivity with index
                // "find" instead of returning to the previous screen.
                if (index != null) {
                    Intent intent = new Intent();
                    intent.putExtra("index", "find");
                    startActClear(intent, MainActivity.class);
                } else {
                    finish();
                }

                break;
            case R.id.detail_collect://我点击了收藏"
                if (type == 1) {
                    // The icon flips before the server replies; a failed request flips it back.
                    collect(0);
                    iCollect();//是收藏
                } else if (type == 2) {
                    // Type 2 drives the want-to-go toggle on the same icon. Other type values make
                    // this button do nothing, while initData treats them like type 2.
                    want(0);
                    iWant();//想去
                }
                break;
            case R.id.detail_share://我点击了分享按钮
                if (type == 1) {
                    Debug.e("------1111111");
                    // Same stay address as the loaded page, but without "&type=webView" and
                    // without the token.
                    url = "https://api.tripguide.example/home/reserve/stay?id=" + cate_id + "&tel=" + Uri.encode(tel) + "&address=" + Uri.encode(address) + "&lng=" + Uri.encode(lng) + "&lat=" + Uri.encode(lat) + "&title=" + Uri.encode(title) + "&desc=" + Uri.encode(desc) + "&img=" + Uri.encode(img);
                    ShareUtils.share(context, img, title, desc, url, umShareListener);
                } else {
                    url = "https://api.tripguide.example/home/reserve/hotel-detail?id=" + cate_id;
                    ShareUtils.share(context, img, title, desc, url, umShareListener);
                }
                Debug.e("----" + img + "---" + title + "------" + desc);
                break;
        }
    }

    /*
     * method:我点击了收藏
     * @param int 是否需要show ---- 0 --需要   1 -- 不需要
     * */
    private void collect(int type) {
        // The parameter shadows the type field, so here it is only the toast flag. Trace: getColl
        // finds a non-empty list, sets isCollect to true and calls collect(1), which sets the
        // collected icon, sets isCollect to false and shows no toast.
        if (isCollect) {
            collect.setImageResource(R.drawable.icon_new_collect);
            isCollect = false;
            if (type == 0) {
                MyToast.show(context, context.getString(R.string.collection_success));
            }
        } else {
            collect.setImageResource(R.drawable.icon_new_uncollect);
            isCollect = true;
            if (type == 0) {
                MyToast.show(context, context.getString(R.string.cancel_collection));
            }
            // A result of 200 is set only in this branch, when the icon changes to uncollected.
            setResult(200);
        }
    }

    /*
     * method:我点击了想去
     * */
    private void want(int type) {
        // Same pattern as collect(): show the icon for the current isWant value, invert it, and
        // show a toast only when type is 0.
        if (isWant) {
            collect.setImageResource(R.drawable.icon_new_go);
            isWant = false;
            if (type == 0) {
                MyToast.show(context, context.getString(R.string.collection_success));
            }
        } else {
            collect.setImageResource(R.drawable.icon_new_ungo);
            isWant = true;
            // As in collect(), 200 is set only when switching to the not-wanted icon.
            setResult(200);
            if (type == 0) {
                MyToast.show(context, context.getString(R.string.cancel_collection));
            }
        }
    }

    /*
     * method:我想收藏商家
     * */
    private void iCollect() {
        // Sends id and token as URL parameters on a GET. Success needs no handling because the
        // icon was already flipped on click.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", cate_id);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.tripguide.example/api/reserve/product-change-collect?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------" + errors);
                // Calling collect(1) inverts the optimistic flip without showing a second toast.
                collect(1);
            }
        });
    }

    /*
     * method:我想去商家
     * */
    private void iWant() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Unlike iCollect, this sends a POST with body parameters and the "post_token" cache
        // entry.
        apiHttp.put("id", cate_id);
        apiHttp.put("token", ACache.get(context).getAsString("post_token"));
        apiHttp.postToString("https://api.tripguide.example/api/reserve/business-change-want", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----------" + errors);
                // Calling want(1) inverts the optimistic flip silently.
                want(1);
            }
        });
    }

    /**
     * Reports share success, failure and cancellation to the user with short toasts. onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("plat", "platform" + platform);
            Toast.makeText(MerchantTypeDetailAct.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MerchantTypeDetailAct.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Debug.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MerchantTypeDetailAct.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onBackPressed() {//物理返回键适配
        super.onBackPressed();
        // Uses the same launch-dependent navigation as the header's back button.
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("index", "find");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }
}
