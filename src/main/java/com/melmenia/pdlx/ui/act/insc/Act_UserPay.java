/*
 * Payment success screen. Its only action, the complete button, returns to MainActivity on a
 * section chosen by the tag extra.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.MainActivity;

/**
 * 支付成功
 * 线路，预约，预定类型
 */

public class Act_UserPay extends BaseAct {

    /**
     * Read in initData; a missing extra gives 0.
     */
    private int tag;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__user_pay;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.btn_complete);
    }

    @Override
    public void initData() {
        tag = getIntent().getIntExtra("tag", 0);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        Intent intent = new Intent();
        // Tag 0 sends index line, and tags 1 and 2 send index book. Any other value leaves the
        // screen open.
        switch (tag) {
            case 0:
                intent.putExtra("index", "line");
                startActClear(intent, MainActivity.class);
                break;
            case 1:
            case 2:
                intent.putExtra("index", "book");
                startActClear(intent, MainActivity.class);
                break;
        }
    }


    /**
     * Returns false for every key without calling super, so the Activity's default key handling,
     * including its back-key handling, does not run here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
