/*
 * Resets a password by phone number. Tapping the get-code button disables it, starts a 60-second
 * countdown thread and requests an SMS code; the reply supplies the sms_token, which is kept in a
 * field. Submission is refused until that token exists. It then validates the phone, code and new
 * password and posts them with the token and a stored service token. Tapping one of the three
 * inputs moves focus to it and highlights its box. The area-code label opens a country picker
 * whose result comes back through onActivityResult.
 */
package com.melmenia.pdlx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.Act_Nationality;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_ForgetPassword extends BaseAct {
    private LinearLayout userName_layout, userCode_layout, userPassword_layout;
    private EditText et_userName, et_userCode, et_userPassword;
    private TextView tv_areaCode;
    private Button btn_getCode, btn_register;
    /**
     * token holds the sms_token from the last code reply that parsed fully; it stays null until
     * then, which blocks submission. message and data keep the raw msg and data strings of that
     * reply.
     */
    private String token, message, data;
    /**
     * Request code for the country picker; the login screen reuses it, and both onActivityResult
     * methods match on it.
     */
    public static final int code = 101;
    /**
     * A new Timer is created on each get-code click; only the latest one is kept, for interruption
     * in onDestroy.
     */
    private Timer timer;

    @Override
    public int initLayoutId() {
        return R.layout.act__forget_password;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_password);
        userName_layout = (LinearLayout) getView(R.id.forget_userName_layout);
        userCode_layout = (LinearLayout) getView(R.id.forget_code_layout);
        userPassword_layout = (LinearLayout) getView(R.id.forget_userPassword_layout);
        et_userName = (EditText) getViewAndClick(R.id.forget_userName);
        et_userCode = (EditText) getViewAndClick(R.id.forget_code);
        et_userPassword = (EditText) getViewAndClick(R.id.forget_userPassword);
        btn_getCode = (Button) getViewAndClick(R.id.forget_getCode);
        btn_register = (Button) getViewAndClick(R.id.btn_forget);
        tv_areaCode = (TextView) getViewAndClick(R.id.forget_areaCode);
    }

    @Override
    public void initData() {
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
            case R.id.forget_userName:
                // Only one input is focusable at a time: the other two lose focusability so the
                // tapped field takes focus, and its box gets the on background while the others
                // get the up background.
                et_userCode.setFocusable(false);
                et_userPassword.setFocusable(false);
                et_userName.setFocusable(true);
                et_userName.setFocusableInTouchMode(true);
                et_userName.requestFocus();
                userName_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                break;
            case R.id.forget_code:
                et_userPassword.setFocusable(false);
                et_userName.setFocusable(false);
                et_userCode.setFocusable(true);
                et_userCode.setFocusableInTouchMode(true);
                et_userCode.requestFocus();
                userName_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                break;
            case R.id.forget_userPassword:
                et_userCode.setFocusable(false);
                et_userName.setFocusable(false);
                et_userPassword.setFocusable(true);
                et_userPassword.setFocusableInTouchMode(true);
                et_userPassword.requestFocus();
                userName_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                break;
            case R.id.forget_getCode:
                // Disabling the button stops a second request and a second countdown from starting
                // while one runs; the Timer makes it clickable again when it reaches 0.
                btn_getCode.setClickable(false);
                btn_getCode.setBackgroundResource(R.drawable.btn_radius_bg_gray);
                // The countdown starts whatever the request's outcome, so a failed request still
                // locks the button for 60 seconds.
                getAuthCodeTimer();
                getVerificationCode();
                break;
            case R.id.forget_areaCode:
                startActivityForResult(Act_Nationality.class, code);
                break;
            case R.id.btn_forget:
                // token is set only by a code reply, so without one no field is checked and only
                // the failure toast appears.
                if (TextUtils.isEmpty(token)) {
                    MyToast.show(context, getString(R.string.code_failed));
                } else {
                    ModifyPassword();
                }
                break;
        }
    }

    //修改密码
    private void ModifyPassword() {
        String phone = et_userName.getText().toString().trim();
        String code = et_userCode.getText().toString().trim();
        String password = et_userPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure. For example, a 5-character password
        // passes the empty check, is rejected by the length check, and never reaches the
        // MyUtil.isPassword rule.
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(context, getString(R.string.enter_phone));

        } else if (TextUtils.isEmpty(code)) {
            MyToast.show(context, getString(R.string.enter_code));

        } else if (TextUtils.isEmpty(password)) {
            MyToast.show(context, getString(R.string.enter_pw));

        } else if (password.length() < 6) {
            MyToast.show(context, getString(R.string.enter_pw_least));

        } else if (!MyUtil.isPassword(password)) {
            MyToast.show(context, getString(R.string.enter_pw_only));
        } else {
            // The stored service token defaults to "0" when none was saved; it is sent with
            // service_type "1".
            SharedPreferences pre = getSharedPreferences("jpush", MODE_PRIVATE);
            String shareId = pre.getString("jpushId", "0");
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("sms_token", token);
            apiHttp.put("sms_code", code);
            apiHttp.put("phone", phone);
            apiHttp.put("password", password);
            apiHttp.put("service_type", "1");
            apiHttp.put("service_token", shareId);
            Debug.e("-----shareId-------->", shareId);
            apiHttp.postToString("https://app.example/api/auth/change-password", "0", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    Debug.e("-----onSuccess-------->", resultData);
                    try {
                        JSONObject object = new JSONObject(String.valueOf(resultData));
                        // The toast text is taken from the reply's url field, and optString gives
                        // an empty string if it is absent. The screen closes only when the reply
                        // parses as JSON.
                        String msg = object.optString("url");
                        MyToast.show(context, msg);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errors) {
                    Debug.e("------onError------->", errors);
                    MyToast.show(context, errors);
                }
            });
        }
    }

    //获取验证码
    private void getVerificationCode() {
        // The phone is neither trimmed nor checked here, so an empty field still sends a request.
        String phone = et_userName.getText().toString();
        ApiHttp apihttp = new ApiHttp(context);
        apihttp.putUrl("phone", phone);
        apihttp.getToString("https://app.example/api/auth/code?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-------getVerificationCode------>", String.valueOf(resultData));
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    message = object.optString("msg");
                    data = object.optString("data");
                    // getJSONObject throws when data is missing or not an object. In that case
                    // token keeps its earlier value and the msg just read is shown. For example, a
                    // reply whose data is an empty string leaves token unchanged.
                    JSONObject objectData = object.getJSONObject("data");
                    token = objectData.optString("sms_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, message);
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
            }
        });
    }

    //验证码获取倒计时
    private void getAuthCodeTimer() {
        // The label starts at 60s; the thread's first update, one second later, shows 59s.
        btn_getCode.setText("60s");
        timer = new Timer();
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Interrupting breaks the thread's sleep, so run returns and posts no more updates.
            timer.interrupt();
        }
        super.onDestroy();
    }

    //获取区号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no Intent is ignored.
        if (data == null)
            return;
        switch (requestCode) {
            case code:
                // Only result code 1 carries an areaCode to show.
                if (resultCode == 1) {
                    String areaCode = data.getStringExtra("areaCode");
                    tv_areaCode.setText(areaCode);
                }
                break;
        }
    }

    private class Timer extends Thread {
        @Override
        public void run() {
            // Sixty ticks of one second each: i runs from 59 down to 0, so after 60 seconds the
            // button is restored.
            for (int i = 59; i >= 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                final int finalI = i;
                // Button changes must run on the UI thread; finalI copies the loop value so the
                // Runnable can use it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_getCode.setText(finalI + "s");
                        if (finalI == 0) {
                            btn_getCode.setBackgroundResource(R.drawable.btn_radius_bg);
                            btn_getCode.setText(R.string.register_getCode);
                            btn_getCode.setClickable(true);
                        }
                    }
                });
            }
        }
    }
}
