/*
 * Lets the user rate and comment on an ordered product. The rating bar sets an integer score, and
 * a watcher shows how many of 120 characters remain. The right title button submits the trimmed
 * text, both ids and the score to the comment endpoint. On success it posts the String "comment"
 * on EventBus and closes.
 */
package com.melmenia.pdlx.ui.act.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Act_MyOrderComment extends BaseAct implements RatingBar.OnRatingBarChangeListener, ApiCallback {
    private RatingBar ratingBar;
    private EditText input;
    private TextView text;
    private TextView title;
    private String id;
    /**
     * id is sent as order_id and pid as id, matching the extras the order detail screen puts in.
     */
    private String pid;
    /**
     * Defaults to "5", so submitting without touching the rating bar sends a full score.
     */
    private String score="5";

    @Override
    public int initLayoutId() {
        return R.layout.act_order_comment;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.write_comment, R.string.find_travel_home_release);
        title = getView(R.id.title);
        ratingBar = getView(R.id.rating_bar);
        input = getView(R.id.input);
        text = getView(R.id.text_text);
        ratingBar.setOnRatingBarChangeListener(this);
        id = getIntent().getStringExtra("id");
        pid = getIntent().getStringExtra("pid");
        title.setText(getIntent().getStringExtra("title"));
        // Registration is paired with unregister in onDestroy; EventBus only accepts a subscriber
        // that has at least one @Subscribe method, which onCommentChange provides.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    /**
     * Receives every String posted on EventBus while this screen is registered, including its own
     * "comment" post, and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(String product) {

    }

    @Override
    public void initData() {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from 120, so 15 typed characters show "105"; past 120 characters the
                // number goes negative.
                text.setText("" + (120 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
        // Serves as the submit action from onRightClick; empty or whitespace-only input only shows
        // a toast and sends nothing.
        String trim = input.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            MyToast.show(context, getString(R.string.enter_comment));
        } else {
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("id", pid);
            apiHttp.put("order_id", id);
            apiHttp.put("content", trim);
            apiHttp.put("score", score);
            Debug.e("------id->" + pid + ",order_id:" + id + ",content:" + trim+",score:"+score);
            apiHttp.postToString("https://api.example/api/reserve/product-add-comment", this, this);
        }
    }

    @Override
    public void onSuccess(Object resultData) {
        MyToast.show(context, getString(R.string.comment_success));
        EventBus.getDefault().post("comment");
        finish();
    }

    @Override
    public void onError(String errors) {
        MyToast.show(context, getString(R.string.comment_failure));
        Debug.e("--------errors--->" + errors);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Debug.e("--------rating---->" + rating);
        // Keeps only the integer part of the rating: 3.5 becomes "3.5", which splits on the dot to
        // "3" and is sent as score "3".
        String r = rating + "";
        String[] split = r.split("\\.");
        score=split[0]+"";
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        updateUI();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
