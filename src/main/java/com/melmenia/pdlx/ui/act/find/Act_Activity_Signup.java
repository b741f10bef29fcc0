/*
 * Collects a name and phone number for one activity and posts them as a registration. The activity
 * id, title and date range arrive as extras from the detail screen. onViewClick validates the
 * inputs in order and only then calls updateUI, which sends the request and on success returns
 * result code 200 and finishes.
 */
package com.melmenia.pdlx.ui.act.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

public class Act_Activity_Signup extends BaseAct {

    private EditText ed_name, ed_phone;
    private TextView tv_title, tv_time;
    private String id,title,time,start_at;
    @Override
    public int initLayoutId() {
        return R.layout.activity_act___signup;
    }

    @Override
    public void initView() {
        setBackTitle(getString(R.string.eventregistration));
        tv_title = (TextView)getView(R.id.tv_title);
        tv_time = (TextView)getView(R.id.tv_time);
        ed_name = (EditText)getView(R.id.ed_name);
        ed_phone = (EditText)getView(R.id.ed_phone);
        getViewAndClick(R.id.btn_sure);
    }

    @Override
    public void initData() {
        // Extras are read here, after initView has created the views that display them.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        // start_at is stored but not sent with the registration.
        start_at = getIntent().getStringExtra("start_at");
        tv_title.setText(title);
        tv_time.setText(time);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id",id);
        // Both values are trimmed before sending, matching the emptiness checks in onViewClick.
        apiHttp.put("name",ed_name.getText().toString().trim());
        apiHttp.put("phone",ed_phone.getText().toString().trim());
        apiHttp.postToString("https://api.example/api/find/activity-apply" , "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("-------onSuccess-------" + resultData);
                MyToast.show(context, getString(R.string.Registrationissuccessful));
                // 200 is the result code the detail screen checks before refreshing.
                setResult(200);
                finish();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-------onError-------" + errors);
                // The server's error text is shown as is, and the screen stays open for another
                // try.
                MyToast.show(context,errors);
            }
        });
    }
    /**
     * Removes every run of Chinese characters, ASCII letters, digits, hyphens, underscores and
     * whitespace; anything left counts as special. For example "Tom 1" leaves nothing and gives
     * false, while "a@b" leaves "@" and gives true; an empty string gives false.
     */
    public static boolean hasSpecialChars(String str){
        String regex = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*";
        return str.replaceAll(regex, "").length() == 0 ? false : true;
    }
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Checks stop at the first failure: empty name, disallowed characters, empty
                // phone, then the phone format from MyUtil.isMobile.
                if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tname));
                    return;
                }
                if (!TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                    // The untrimmed name is checked; surrounding spaces do not matter since
                    // whitespace is allowed.
                    if (hasSpecialChars(ed_name.getText().toString())){
                        MyToast.show(context, getString(R.string.characters));
                        return;
                    }

                }
                if (TextUtils.isEmpty(ed_phone.getText().toString().trim())) {
                    MyToast.show(context, getString(R.string.tphone));
                    return;
                }
                if (!TextUtils.isEmpty(ed_phone.getText().toString().trim())) {
                    if (!MyUtil.isMobile(ed_phone.getText().toString().trim())){
                        MyToast.show(context, getString(R.string.tphone1));
                        return;
                    }

                }
                updateUI();
                break;
        }
    }
}
