/*
 * Start screen that sends the user on by how the activity was opened. For an ACTION_VIEW intent it
 * reads query parameters from the data URI: a "phone" parameter opens the login screen, and a
 * known "type" opens the matching detail screen when a token is cached, or login otherwise. Other
 * launches hide the header, request location permission and, after a 2000 ms delay on a background
 * thread, either auto-login or go to login, depending on a stored flag. Auto-login posts stored
 * credentials with this activity as its callback, and a successful response fills ACache with the
 * token and user fields before MainActivity opens. Location results and fixed fallbacks share the
 * ACache keys province, city, lat and lot.
 */
package com.melmenia.pdlx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.maptool.LocationServer;
import com.melmenia.pdlx.maptool.MapLocationCallback;
import com.melmenia.pdlx.ui.act.find.Act_ActiveDetail;
import com.melmenia.pdlx.ui.act.find.Act_EncounterDetail;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailAct;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeDetailAct;
import com.melmenia.pdlx.ui.act.insc.ScenicSpotAct;
import com.melmenia.pdlx.ui.act.lin.Act_LineDetails;
import com.melmenia.pdlx.utils.RequestPermission;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so requestData can pass itself to the login request; onSuccess and
 * onError below are that request's outcomes.
 */
public class Act_StartPager extends BaseAct implements ApiCallback {

    /**
     * Shared key-value cache read by the deep-link token check and written by onSuccess and the
     * location callbacks.
     */
    private ACache aCache;
    private LocationServer locationClientServer;
    private boolean autoLogin = false;
    private boolean isLocation;

    @Override
    public int initLayoutId() {
        return R.layout.act_startpager;
    }

    @Override
    public void initView() {

        // Assigned first because every later path, including checkLogin, requestData and
        // onSuccess, uses it.
        aCache = ACache.get(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // onSuccess stores the URL-encoded login token under "token"; null here means no
                // login has been cached, and each detail branch below then opens login instead.
                String token = ACache.get(context).getAsString("token");
                //host、path和queryString值是从网页中获取的参数，是任何一个上传到混合H5网页中
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String path = uri.getPath();
                String queryString = uri.getQuery();

                /**用户注册 直接跳登录*/
                String phone = uri.getQueryParameter("phone");
                String password = uri.getQueryParameter("password");

                /**分享景点*/
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                String scenic_title = uri.getQueryParameter("title");

                /**分享线路*/
                String price = uri.getQueryParameter("price");
                String child_price = uri.getQueryParameter("child_price");
                String lin_title = uri.getQueryParameter("title");
                String img = uri.getQueryParameter("img");
                String desc = uri.getQueryParameter("desc");
                String copies = uri.getQueryParameter("copies");

                /**分享约会*/
                String is_audit = uri.getQueryParameter("is_audit");

                /**分享住吃*/
                String tel = uri.getQueryParameter("tel");
                String address = uri.getQueryParameter("address");
                String lng = uri.getQueryParameter("lng");
                String lat = uri.getQueryParameter("lat");
                String hotel_title = uri.getQueryParameter("title");
                String hotel_desc1 = uri.getQueryParameter("desc");
                String hotel_img1 = uri.getQueryParameter("img");

                /**特产*/
                String product_img = uri.getQueryParameter("img");
                String product_desc = uri.getQueryParameter("desc");
                String product_name = uri.getQueryParameter("name");


                Debug.e("Alex", "host:" + host);
                Debug.e("Alex", "dataString:" + dataString);
                Debug.e("Alex", "path:" + path);
                Debug.e("Alex", "queryString:" + queryString);
                Debug.e("Alex", "type:" + type);
                Debug.e("Alex", "id:" + id);
                Debug.e("Alex", "price:" + price);
                Debug.e("Alex", "child_price:" + child_price);
                Debug.e("Alex", "title:" + lin_title);
                Debug.e("Alex", "desc:" + desc);
                Debug.e("Alex", "img:" + img);
                /**
                 * 登录页
                 * */
                if (phone != null) {

                    Intent intent1 = new Intent();//跳转登录页面
                    intent1.putExtra("phone", phone);
                    intent1.putExtra("password", password);
                    startAct(intent1, Act_Login.class);
                    finish();
                    /**
                     * 景点详情页
                     */
                } else if ("scenicShare".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享景点页面
                        intent1.putExtra("id", id);
                        intent1.putExtra("title", scenic_title);
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, ScenicSpotAct.class);
                        finish();
                    }
                    /**
                     * 线路详情页
                     */
                } else if ("line_detail".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享线路页面
                        intent1.putExtra("price", price);
                        intent1.putExtra("child_price", child_price);
                        intent1.putExtra("title", lin_title);
                        intent1.putExtra("img", img);
                        intent1.putExtra("desc", desc);
                        // Concatenation turns a missing parameter into the text "null", so a link
                        // without copies sends "null".
                        intent1.putExtra("copies", copies + "");
                        try {
                            // Integer.parseInt throws NumberFormatException for a missing or
                            // non-numeric id, so such links fall back to checkLogin, and this
                            // method returns without finishing here.
                            intent1.putExtra("id", Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            checkLogin();
                            return;
                        }
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, Act_LineDetails.class);
                        finish();
                    }
                    /**
                     * 约会详情
                     */
                } else if ("find_meet_detail".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享约会页面
                        intent1.putExtra("id", id);
                        intent1.putExtra("is_audit", is_audit);
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, Act_EncounterDetail.class);
                        finish();
                    }
                    /**
                     * 活动详情
                     */
                } else if ("find_activity_detail".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享活动页面
                        // Here the id is sent as a string; a missing id becomes "null".
                        intent1.putExtra("id", id + "");
                        intent1.putExtra("launch", "launch");
                        startAct(intent1, Act_ActiveDetail.class);
                        finish();
                    }
                    /**
                     * 住点详情
                     */
                } else if ("stay".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享住点页面
                        try {
                            // Stay and goods links send their id as the int extra cate_id; a bad
                            // id falls back to checkLogin, as for lines.
                            intent1.putExtra("cate_id", Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            checkLogin();
                            return;
                        }
                        intent1.putExtra("launch", "launch");
                        intent1.putExtra("tel", tel);
                        intent1.putExtra("address", address);
                        intent1.putExtra("lng", lng);
                        intent1.putExtra("lat", lat);
                        // "types" carries the link's type text "stay", while "type" carries the
                        // int 1.
                        intent1.putExtra("types", type + "");
                        intent1.putExtra("type", 1);
                        intent1.putExtra("title", hotel_title);
                        intent1.putExtra("img", hotel_img1);
                        intent1.putExtra("desc", hotel_desc1);
                        startAct(intent1, MerchantTypeDetailAct.class);
                        finish();
                    }
                    /**
                     * 特产商品详情
                     */
                } else if ("goods-detail".equals(type)) {
                    if (token == null) {
                        startAct(Act_Login.class);
                        finish();
                    } else {
                        Intent intent1 = new Intent();//分享特产页面
                        try {
                            intent1.putExtra("cate_id", Integer.parseInt(id));
                        } catch (NumberFormatException e) {
                            checkLogin();
                            return;
                        }
                        intent1.putExtra("launch", "launch");
                        intent1.putExtra("img", product_img);
                        intent1.putExtra("name", product_name);
                        intent1.putExtra("desc", product_desc);
                        startAct(intent1, LocalTypeDetailAct.class);
                        finish();
                    }
                } else {
                    // A missing or unrecognised type takes the normal login decision.
                    checkLogin();
                }
            } else {
                // ACTION_VIEW without a data URI also takes the normal login decision.
                checkLogin();
            }
        } else {
            // Ordinary launch path: permission is requested first, so location can run during the
            // delay.
            hideHeader();
            /** 请求定位权限 */
            testPermission();
            // Runs off the main thread; after 2000 ms it reads the isLogin flag from "LoginStatus"
            // and either auto-logs in or opens login. If the sleep is interrupted, neither
            // happens.
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                    SharedPreferences pref = getSharedPreferences("LoginStatus", MODE_PRIVATE);
                    boolean b = pref.getBoolean("isLogin", false);
                    if (b) {
                        requestData();
                    } else {
                        startAct(Act_Login.class);
                        finish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Credentials come from "LoginStatus", with "0" sent for any missing phone or password;
        // service_token is the stored push id, as in registration.
        SharedPreferences pref = getSharedPreferences("LoginStatus", MODE_PRIVATE);
        SharedPreferences pref1 = getSharedPreferences("jpush", MODE_PRIVATE);
        String shareId = pref1.getString("jpushId", "0");

        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("phone", pref.getString("phone", "0"));
        apiHttp.put("password", pref.getString("password", "0"));
        apiHttp.put("service_type", "1");
        apiHttp.put("service_token", shareId);
        apiHttp.postToString("https://api.travel-app.example/api/auth/login", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        // Defaults are written only when no province is cached yet, so a location result that
        // arrived earlier is kept.
        String province = aCache.getAsString("province");
        if (TextUtils.isEmpty(province)) {
            aCache.put("province", "四川省");
            aCache.put("city", "成都市");
            aCache.put("lat", "30.6574840000");
            aCache.put("lot", "104.0658350000");
        }
        try {
            String result = String.valueOf(resultData);
            JSONObject obj = new JSONObject(result);

            // getJSONObject throws if "data" or "user" is absent; the catch only prints the trace,
            // so no screen opens and this one stays.
            JSONObject data = obj.getJSONObject("data");
            JSONObject jsonObject = data.getJSONObject("user");

            String string = data.optString("token");
            // The token is stored twice: URL-encoded under "token", which the deep-link check
            // reads, and raw under "post_token".
            String token = URLEncoder.encode(string);
            Debug.e("---------post_token------>");
            aCache.put("token", token);

            aCache.put("post_token", string);
            aCache.put("userId", jsonObject.optString("id"));
            aCache.put("name", jsonObject.optString("nick_name"));
            aCache.put("img", jsonObject.optString("img"));
            aCache.put("sex", jsonObject.optString("sex"));
            aCache.put("integral", jsonObject.optString("integral"));
            aCache.put("check_days", jsonObject.optString("check_days"));
            // optInt gives 0 when auth_status is absent, stored as the text "0".
            aCache.put("auth_status", jsonObject.optInt("auth_status") + "");

            String open_id = jsonObject.optString("open_id");
            // An empty open_id, or the literal text "null", is stored as "-1".
            if (!TextUtils.isEmpty(open_id) && !open_id.equals("null")) {
                aCache.put("open_id", open_id);
            } else {
                aCache.put("open_id", "-1");
            }

            Intent intent = new Intent();
            intent.putExtra("index", "yc");
            startAct(intent, MainActivity.class);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        // Every login error shows the same network message and falls back to the login screen.
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
        startAct(Act_Login.class);
        finish();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * Same decision as the delayed launch thread, but made at once on the calling thread.
     */
    private void checkLogin() {
        SharedPreferences pref = getSharedPreferences("LoginStatus", MODE_PRIVATE);
        if (pref.getBoolean("isLogin", false)) {
            requestData();
        } else {
            startAct(Act_Login.class);
            finish();
        }
    }

    /**
     * Request code 102; when locationPermission returns true, location starts now, otherwise the
     * answer arrives in onRequestPermissionsResult under the same code.
     */
    private void testPermission() {
        // 获取定位权限
        if (RequestPermission.locationPermission(context, 102)) {
            // 开始定位
            location();
        }
    }

    private void location() {

        // Kept in a field so onDestroy can release it.
        locationClientServer = new LocationServer(this);
        Thread mThread = new Thread(() -> {
            locationClientServer.setOnceLocation(new MapLocationCallback() {
                @Override
                public void locationSuccess(AMapLocation loc) {
                    // Longitude is stored under "lot", the key that the fallbacks in onSuccess and
                    // locationFail also use.
                    aCache.put("province", loc.getProvince());
                    aCache.put("city", loc.getCity());
                    double latitude = loc.getLatitude();
                    double longitude = loc.getLongitude();
                    aCache.put("lat", latitude + "");
                    aCache.put("lot", longitude + "");
                    Debug.e("----LoadActivity--"
                            + loc.getAddress()
                            + "\n----loc.getProvince()----"
                            + loc.getProvince() + "\n----loc.getCity()--------"
                            + loc.getCity()
                            + "\n----经度----"
                            + longitude
                            + "\n----纬度----"
                            + latitude);
                }

                @Override
                public void locationFail(String message) {
                    Debug.e("------定位失败------");
                    // Failure writes the same fixed province, city and coordinates that onSuccess
                    // uses when nothing is cached.
                    aCache.put("province", "四川省");
                    aCache.put("city", "成都市");
                    aCache.put("lat", "30.6574840000");
                    aCache.put("lot", "104.0658350000");
                }
            });

        });
        // setDaemon must come before start, or Thread throws IllegalThreadStateException.
        mThread.setDaemon(true);
        mThread.start();
    }

    // 必须重写一下方法，获取权限状态
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 102 is handled, and only the first grant result is checked; on refusal a
        // toast is shown, location never starts, and the cache keeps whatever defaults are set
        // elsewhere.
        if (requestCode == 102) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请成功，进行相应操作
                location();
            } else {
                // 申请失败，可以继续向用户解释。
                MyToast.show(this, "权限被拒绝");
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush resume and pause calls are paired across onResume and onPause.
        JPushInterface.onResume(this);
        if (autoLogin) {
        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless location() ran, which needs the permission to be granted.
        if (null != locationClientServer) {
            locationClientServer.onDestroyLocation();
        }
    }
}
