package com.melmenia.pdlx.ui.act.my;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.my.fgt_want.MyActive;

//我的心愿
public class Act_Wanting extends BaseAct {
    @Override
    public int initLayoutId() {
        return R.layout.act_myorder;

    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_stDrame);
    }

    @Override
    public void initData() {
        // MyActive is placed into R.id.replace each time initData runs, replacing whatever
        // fragment was there. This screen only supplies the title and the container.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        MyActive myActive=new MyActive();
        transaction.replace(R.id.replace,myActive);
        transaction.commit();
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
