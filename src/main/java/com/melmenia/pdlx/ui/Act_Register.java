/*
 * Registration screen: it collects a phone number, an SMS code and a password, asks the server for
 * a code, and then posts the registration. A successful code request stores the returned sms_token
 * in a field, and the register button refuses to proceed until that token is set, so a code must
 * be fetched before registering. Requesting a code also disables the button and starts a countdown
 * thread that relabels it every second and re-enables it after 60 seconds; onDestroy interrupts
 * that thread. The chosen area code comes back from the nationality picker through
 * onActivityResult.
 */
package com.melmenia.pdlx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Act_Register extends BaseAct {

    /**
     * Request code for the nationality picker, matched again in onActivityResult; inside
     * Register() a local String of the same name hides it.
     */
    public static final int code = 101;
    private LinearLayout userName_layout, userCode_layout, userPassword_layout, layout;
    private EditText et_userName, et_userCode, et_userPassword;
    private ImageView iv_delete;
    private Button btn_getCode, btn_register;
    /**
     * Stays null until getVerificationCode parses a response holding data.sms_token; the register
     * click checks it with TextUtils.isEmpty before any field validation.
     */
    private String token;   //接口返回验证码令牌

    /**
     * Raw "data" text from the last code response; message holds its "msg" text and is the toast
     * shown when that response fails to parse.
     */
    private String data;
    private String message;
    private TextView tv_areaCode;
    /**
     * Latest countdown thread, kept so onDestroy can interrupt it.
     */
    private Timer timer;

    @Override
    public int initLayoutId() {
        return R.layout.act__register;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.register);

        userName_layout = (LinearLayout) getView(R.id.register_userName_layout);
        userCode_layout = (LinearLayout) getView(R.id.register_code_layout);
        userPassword_layout = (LinearLayout) getView(R.id.register_userPassword_layout);

        // The ids fetched here with getViewAndClick are the ones handled in onViewClick.
        et_userName = (EditText) getViewAndClick(R.id.register_userName);
        et_userCode = (EditText) getViewAndClick(R.id.register_code);
        et_userPassword = (EditText) getViewAndClick(R.id.register_userPassword);

        iv_delete = (ImageView) getViewAndClick(R.id.register_delete);

        btn_getCode = (Button) getViewAndClick(R.id.register_getCode);
        btn_register = (Button) getViewAndClick(R.id.btn_register);
        tv_areaCode = (TextView) getViewAndClick(R.id.register_areaCode);
        layout = (LinearLayout)getView(R.id.layout);
        getViewAndClick(R.id.agree_protocol);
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
            // Each input case makes the other two fields unfocusable, lets the tapped one take
            // touch focus, and swaps box backgrounds so that exactly one box shows the "on"
            // drawable.
            case R.id.register_userName:
                et_userCode.setFocusable(false);
                et_userPassword.setFocusable(false);
                et_userName.setFocusable(true);
                et_userName.setFocusableInTouchMode(true);
                et_userName.requestFocus();

                userName_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                break;
            case R.id.register_code:
                et_userPassword.setFocusable(false);
                et_userName.setFocusable(false);
                et_userCode.setFocusable(true);
                et_userCode.setFocusableInTouchMode(true);
                et_userCode.requestFocus();

                userName_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                break;
            case R.id.register_userPassword:
                et_userCode.setFocusable(false);
                et_userName.setFocusable(false);
                et_userPassword.setFocusable(true);
                et_userPassword.setFocusableInTouchMode(true);
                et_userPassword.requestFocus();

                userName_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userCode_layout.setBackgroundResource(R.drawable.et_bg_box_up);
                userPassword_layout.setBackgroundResource(R.drawable.et_bg_box_on);
                break;
            // Clears only the phone field.
            case R.id.register_delete:
                et_userName.setText("");
                break;
            case R.id.register_getCode:
                // The phone is validated before anything else; on failure the method returns while
                // the button is still clickable, so no countdown starts.
                String phone = et_userName.getText().toString().trim();
                if (!MyUtil.isMobile(phone)) {
                    MyToast.show(context, getString(R.string.enter_correct_phone));
                    return;
                }
                // The button is made unclickable before the request so it cannot fire twice during
                // the countdown; only the timer's final tick restores it.
                btn_getCode.setClickable(false);
                btn_getCode.setBackgroundResource(R.drawable.btn_radius_bg_gray);
                getAuthCodeTimer();
                getVerificationCode();

                break;
            case R.id.btn_register:
                // A null or empty token means no code response was parsed yet, so the toast is
                // shown and the form fields are not checked.
                if (TextUtils.isEmpty(token)) {
                    MyToast.show(context, getString(R.string.code_failed));
                    return;
                }
                Register();
                break;
            case R.id.register_areaCode:
                // The picker's reply arrives in onActivityResult under this same code, 101.
                startActivityForResult(Act_Nationality.class, code);
                break;
            case R.id.agree_protocol:
                startAct(AgreeprotocolAct.class);
                break;
        }
    }

    /**
     * 注册
     */
    private void Register() {
        String phone = et_userName.getText().toString().trim();
        String code = et_userCode.getText().toString().trim();
        // Values are trimmed first, so " abc12 " becomes "abc12" and fails the six-character check
        // below.
        String password = et_userPassword.getText().toString().trim();

        // Checks run in a fixed order and the first failure shows its toast and returns, for
        // example "abc12" stops at the length check before isPassword runs.
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(context, getString(R.string.enter_phone));
            return;
        } else if (TextUtils.isEmpty(code)) {
            MyToast.show(context, getString(R.string.enter_code));
            return;
        } else if (TextUtils.isEmpty(password)) {
            MyToast.show(context, getString(R.string.enter_pw));
            return;
        } else if (password.length() < 6) {
            MyToast.show(context, getString(R.string.enter_pw_least));
            return;
        } else if (!MyUtil.isPassword(password)) {
            MyToast.show(context, getString(R.string.enter_pw_only));
            return;
        }

        // The push registration id saved under "jpush"/"jpushId" is sent as service_token, with
        // "0" when none has been stored.
        SharedPreferences pref = getSharedPreferences("jpush", MODE_PRIVATE);
        String shareId = pref.getString("jpushId", "0");

        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("sms_token", token);
        apiHttp.put("sms_code", code);
        apiHttp.put("phone", phone);
        apiHttp.put("password", password);
        apiHttp.put("service_type", "1");
        apiHttp.put("service_token", shareId);
        apiHttp.postToString("https://api.travel-app.example/api/auth/register", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-----onSuccess-------->", resultData);

                try {
                    // On a parseable response the "url" field is shown as the toast and the screen
                    // closes; a JSON error only prints the stack trace and the screen stays open.
                    JSONObject object = new JSONObject(String.valueOf(resultData));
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
                // Error text from the callback is shown unchanged.
                MyToast.show(context, errors);
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The phone is read again at request time, so it reflects any edit made after the isMobile
        // check.
        String phone = et_userName.getText().toString().trim();

        ApiHttp apihttp = new ApiHttp(context);
        apihttp.putUrl("phone", phone);
        apihttp.getToString("https://api.travel-app.example/api/auth/code?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-------getVerificationCode------>", resultData.toString());
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    int status = object.optInt("status");
                    // message is assigned before getJSONObject("data"), so if "data" is missing or
                    // not an object, the catch below can still toast the server's "msg".
                    message = object.optString("msg");
                    data = object.optString("data");

                    JSONObject objectData = object.getJSONObject("data");
                    // The previous token is kept if parsing throws before this line.
                    token = objectData.optString("sms_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, message);
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
                Debug.e("-------Act_Register---code--->" + errors);
            }
        });
    }

    /**
     * 获取验证码时间
     */
    private void getAuthCodeTimer() {
        // Shows 60s at once; the thread then counts 59 down to 0, one step per second.
        btn_getCode.setText("60s");

        timer = new Timer();
        timer.start();
    }

    /**
     * Sleeps one second per iteration and posts each new label to the UI thread; after the 60th
     * sleep, i is 0 and the button is restored. An interrupt during sleep ends the loop without
     * restoring the button.
     */
    private class Timer extends Thread {
        @Override
        public void run() {
            for (int i = 59; i >= 0; i--) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Effectively final copy of i for the anonymous Runnable, since i keeps changing.
                int finalI = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_getCode.setText(finalI + "s");
                        // On the last tick the countdown text is replaced by the original label,
                        // and the background and clickability come back.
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


    @Override
    protected void onDestroy() {
        if (timer != null) {
            // The thread notices this at its next sleep and returns.
            timer.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area code is shown only for this screen's request code and when the picker returns
        // result code 1 with data.
        if (data != null && requestCode == code && resultCode == 1) {
            tv_areaCode.setText(data.getStringExtra("areaCode"));
        }
    }
}
