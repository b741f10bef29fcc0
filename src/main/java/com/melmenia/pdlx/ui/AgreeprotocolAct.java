/*
 * Shows the user agreement screen from its layout with a back title, and loads nothing.
 */
package com.melmenia.pdlx.ui;

import android.view.View;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;

/**
 * 用户协议: the agreement text behind Act_Register's agree_protocol link.
 */
public class AgreeprotocolAct extends BaseAct {

    @Override
    public int initLayoutId() {
        return R.layout.act_agreeprotocol;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.agreeprotocol_title);
    }

    /**
     * Nothing is fetched, so these hooks stay empty.
     */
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

    }
}
