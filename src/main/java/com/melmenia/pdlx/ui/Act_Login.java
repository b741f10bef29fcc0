/*
 * Signs a user in. The login button validates the phone and password, shows a loading message,
 * hides the keyboard and posts the credentials with a stored service token. A successful reply
 * saves the credentials and a login flag to preferences, caches the returned token and user
 * fields, and opens MainActivity before closing. A failed reply calls showCView and maps two exact
 * server messages to localized toasts. Other clicks clear the phone field, open the reset or
 * register screens, pick an area code, or switch focus between the inputs.
 */
package com.melmenia.pdlx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.Act_Nationality;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Login extends BaseAct {
    private Button btn_reg;
    private EditText et_userName, et_userPassword;
    private LinearLayout view, userName_layout, userPassword_layout;
    private TextView tv_areaCode;
    /**
     * Cache that receives the login reply's token and profile values; it is obtained in initView
     * before any request can run.
     */
    private ACache aCache;

    @Override
    public int initLayoutId() {
        return R.layout.act__login;
    }

    @Override
    public void initView() {
        aCache = ACache.get(context);
        setTbTitle(R.string.login);
        userName_layout = (LinearLayout) getView(R.id.login_userName_layout);
        userPassword_layout = (LinearLayout) getView(R.id.login_userPassword_layout);
        et_userName = (EditText) getViewAndClick(R.id.login_userName);
        et_userPassword = (EditText) getViewAndClick(R.id.login_userPassword);
        view = (LinearLayout) getViewAndClick(R.id.login_layout);
        getViewAndClick(R.id.login_forgetPassword);
        getViewAndClick(R.id.login_delete);
        getViewAndClick(R.id.btn_login);
        btn_reg = (Button) getViewAndClick(R.id.btn_register);
        tv_areaCode = (TextView) getViewAndClick(R.id.login_areaCode);
    }

    @Override
    public void initData() {
        // Prefills the fields from the phone and password Intent extras when the caller passes
        // them; absent extras leave the fields as they are.
        if (getIntent().getStringExtra("phone") != null) {
            et_userName.setText(getIntent().getStringExtra("phone"));
        }
        if (getIntent().getStringExtra("password") != null) {
            et_userPassword.setText(getIntent().getStringExtra("password"));
        }
    }

    @Override
    public void requestData() {
        // Called from the login button click. Empty trimmed fields stop the flow before any
        // network call.
        String userName = et_userName.getText().toString().trim();
        String passWord = et_userPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            MyToast.show(context, getString(R.string.enter_phone));
        } else if (TextUtils.isEmpty(passWord)) {
            MyToast.show(context, getString(R.string.enter_pw));
        } else {
            showLoading("登录中，请稍候...");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the container layout's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            SharedPreferences pre = getSharedPreferences("jpush", MODE_PRIVATE);
            // The stored service token defaults to "0" when none was saved; it is sent with
            // service_type "1".
            String shareId = pre.getString("jpushId", "0");
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("phone", userName);
            apiHttp.put("password", passWord);
            apiHttp.put("service_type", "1");
            apiHttp.put("service_token", shareId);
            apiHttp.postToString("https://app.example/api/auth/login", "0", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    // Default province, city and coordinates are written only when no province is
                    // cached, so an existing location is kept.
                    if (TextUtils.isEmpty(aCache.getAsString("province"))) {
                        aCache.put("province", "四川省");
                        aCache.put("city", "成都市");
                        aCache.put("lat", "30.6574840000");
                        aCache.put("lot", "104.0658350000");
                    }
                    // The login flag and trimmed field values are saved before the reply is
                    // parsed, so they are stored even if the JSON below fails to parse.
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginStatus", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isLogin", true);
                    editor.putString("phone", et_userName.getText().toString().trim());
                    editor.putString("password", et_userPassword.getText().toString().trim());
                    editor.apply();
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(resultData));
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject object = data.getJSONObject("user");
                        String string = data.optString("token");
                        // The token is cached twice: URL-encoded under token and raw under
                        // post_token. The one-argument URLEncoder.encode uses the platform default
                        // charset.
                        String token = URLEncoder.encode(string);
                        aCache.put("token", token);
                        aCache.put("post_token", string);
                        aCache.put("userId", object.optString("id"));
                        aCache.put("name", object.optString("nick_name"));
                        aCache.put("img", object.optString("img"));
                        aCache.put("sex", object.optString("sex"));
                        aCache.put("integral", object.optString("integral"));
                        aCache.put("check_days", object.optString("check_days"));
                        // auth_status is read as an int, 0 if absent, and stored as text.
                        aCache.put("auth_status", object.optInt("auth_status") + "");
                        String openId = object.optString("open_id");
                        // A missing open_id, or the literal text "null", is stored as "-1".
                        if (TextUtils.isEmpty(openId) || openId.equals("null")) {
                            aCache.put("open_id", "-1");
                        } else {
                            aCache.put("open_id", openId);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("index", "yc");
                        startAct(intent, MainActivity.class);
                        // The screen closes only if data and data.user parse; a JSONException is
                        // only printed.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errors) {
                    Debug.e("------errors---->" + errors);
                    showCView();
                    // Matching is by exact text, so any other wording falls through to the generic
                    // network toast.
                    if (errors.equals("帐号不存在或被禁用")) {
                        MyToast.show(context, getResources().getString(R.string.account_no_exist));
                    } else if (errors.equals("信息填写有误,请检查后重试")) {
                        MyToast.show(context, getResources().getString(R.string.user_toa));
                    } else {
                        MyToast.show(context, getResources().getString(R.string.service_net_exc));
                    }
                }
            });
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.login_delete:
                // Clears only the phone field; the password is left as typed.
                et_userName.setText("");
                break;
            case R.id.btn_login:
                requestData();
                break;
            case R.id.login_forgetPassword:
                startAct(Act_ForgetPassword.class);
                break;
            case R.id.btn_register:
                startAct(Act_Register.class);
                break;
            case R.id.login_areaCode:
                // Reuses request code 101 from the reset screen so that onActivityResult can match
                // the picker result.
                startActivityForResult(Act_Nationality.class, Act_ForgetPassword.code);
                break;
            case R.id.login_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Tapping the outer layout hides the soft keyboard.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.login_userName:
                // Only one input is focusable at a time; the tapped field takes focus and its box
                // gets the on background.
                et_userPassword.setFocusable(false);
                et_userName.setFocusable(true);
                et_userName.setFocusableInTouchMode(true);
                et_userName.requestFocus();
                userName_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                break;
            case R.id.login_userPassword:
                et_userName.setFocusable(false);
                et_userPassword.setFocusable(true);
                et_userPassword.setFocusableInTouchMode(true);
                et_userPassword.requestFocus();
                userName_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                break;
        }
    }

    //获取国家区号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no Intent is ignored; only result code 1 updates the area-code
        // label.
        if (data == null)
            return;
        switch (requestCode) {
            case Act_ForgetPassword.code:
                if (resultCode == 1) {
                    String areaCode = data.getStringExtra("areaCode");
                    tv_areaCode.setText(areaCode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showCView runs only when the screen is really finishing, after the base class teardown.
        if (isFinishing()) {
            showCView();
        }
    }
}
