/*
 * Shows the user's identity-verification state and lets them bind a WeChat account. On start it
 * shows a loading state and fetches the verification result. A parsed result loads the ID-card
 * image, caches auth_status and adjusts the status views, then chains into updateUI. updateUI
 * fetches the bound open id, caches it and labels the WeChat button before revealing the content.
 * Tapping that button starts authorization through the share SDK, whose result comes back through
 * onActivityResult to umAuthListener; the returned openid is then posted to the server by saveWX.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.book.Act_Certification;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class Act_Identity extends BaseAct {

    /**
     * isPass is shown and isPassLayout hidden only for status 3; isIdentity receives the uploaded
     * ID-card image.
     */
    private ImageView isPass, isIdentity;
    private LinearLayout isPassLayout;
    /**
     * delete becomes visible only for status 0; isWx's label reflects whether an open id is
     * already bound.
     */
    private TextView isStatus, delete, isWx;

    @Override
    public int initLayoutId() {
        return R.layout.act_identity;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.setting_renzheng);
        isPass = (ImageView) getView(R.id.is_pass);
        isIdentity = (ImageView) getView(R.id.is_identity);
        isStatus = (TextView) getView(R.id.is_status);
        isPassLayout = (LinearLayout) getView(R.id.is_pass_layout);
        delete = (TextView) getViewAndClick(R.id.is_delete);
        isWx = (TextView) getViewAndClick(R.id.is_wx);
        getViewAndClick(R.id.is_wx);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp http = new ApiHttp(context);
        // Loads the current verification status. Only a successful parse of it goes on to
        // updateUI; on a request failure the content view is shown directly.
        http.getToString("https://panda.example/api/prove/result", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("---成功--" + resultData);
                // -1 covers any auth_status other than "0" to "3"; such a value matches no case in
                // either switch, so the views keep the layout's defaults.
                int states = -1;
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData)).optJSONObject("data");
                    object.optString("is_auth");
                    String id_card_img = object.optString("id_card_img");
                    String auth_status = object.optString("auth_status");
                    object.optString("fail_reason");
                    // id_card_img is a path appended to the server host, and Glide loads the image
                    // into isIdentity without blocking this callback.
                    Glide.with((Context) context).load("https://panda.example" + id_card_img).into(isIdentity);
                    // The raw status string is cached under auth_status, so it can be read from
                    // ACache without another request.
                    ACache.get(context).put("auth_status", auth_status + "");

                    // Maps the string status to an int: for example "2" becomes 2, while "5" or an
                    // empty string leaves -1.
                    switch (auth_status) {
                        case "0":
                            states = 0;
                            break;
                        case "1":
                            states = 1;
                            break;
                        case "2":
                            states = 2;
                            break;
                        case "3":
                            states = 3;
                            break;
                        default:
                            break;
                    }
                    switch (states) {
                        case 0:
                            isStatus.setText("未通过");
                            delete.setVisibility(View.VISIBLE);
                            break;
                        // Status 1 changes no view.
                        case 1:
                            break;
                        case 2:
                            isStatus.setText("正在审核");
                            break;
                        // Status 3 swaps the pending layout for the passed badge.
                        case 3:
                            isPassLayout.setVisibility(View.GONE);
                            isPass.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // The open-id check runs only after this response has parsed; on a
                    // JSONException the trace is printed and updateUI is not reached.
                    updateUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("---失败--" + errors);
                showCView();
            }
        });
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://panda.example/api/prove/check-open-id", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString()).optJSONObject("data");
                    String openId = object.optString("open_id");
                    // Both an empty value and the text "null" count as unbound, because org.json's
                    // optString returns "null" for a JSON null field.
                    if (!TextUtils.isEmpty(openId) && !openId.equals("null")) {
                        isWx.setText("修改绑定帐号");
                        ACache.get(context).put("open_id", openId);
                    } else {
                        isWx.setText("绑定微信");
                        // "-1" is cached as the marker for no bound account.
                        ACache.get(context).put("open_id", "-1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block whether or not parsing succeeded, and onError also
                // calls showCView, so both outcomes reveal the content.
                showCView();
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // is_delete starts a new certification and closes this screen; is_wx starts WeChat
        // authorization.
        switch (v.getId()) {
            case R.id.is_delete:
                startAct(Act_Certification.class);
                finish();
                break;
            case R.id.is_wx:
                invokeWXLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 开始执行微信授权登录
     */
    private void invokeWXLogin() {
        // getPlatformInfo opens WeChat authorization; its outcome reaches umAuthListener only
        // because onActivityResult forwards the result to the SDK.
        UMShareAPI.get(context).getPlatformInfo(Act_Identity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * 授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only the openid entry of the returned user info is used; the loading state stays
            // until saveWX's request answers.
            String openid = map.get("openid");
            showLoading();
            saveWX(openid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancellations only show a toast and send no request.
            Toast.makeText(getApplicationContext(), "认证失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "认证取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 绑定微信帐号操作
     *
     * @param openid
     */
    private void saveWX(String openid) {
        ApiHttp apiHttp = new ApiHttp(context);
        // The openid is sent as the posted form field open_id.
        apiHttp.put("open_id", openid);
        apiHttp.postToString("https://panda.example/api/prove/save-open-id", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // On success the screen closes, so the new binding is shown the next time this
                // activity loads its data.
                MyToast.show(context, "提交成功, 请耐心等待审核!");
                finish();
                showCView();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----errors->" + errors);
                // On failure the screen stays open with its content shown, so the user can retry
                // the binding.
                MyToast.show(context, "服务器连接异常");
                showCView();
            }
        });
    }

    /**
     * 将授权结果转交给友盟分享组件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this forwarding to finish authorization and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
