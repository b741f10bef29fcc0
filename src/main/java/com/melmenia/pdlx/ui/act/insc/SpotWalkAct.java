/*
 * Gives the spot section's travel feed a screen with a back title, holding one Fgt_Walk fragment
 * created with isSpot set to true; the other lifecycle hooks are empty.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.os.Bundle;
import android.view.View;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.fgt.Fgt_Walk;

/**
 * 景点-走四方-详情
 */
public class SpotWalkAct extends BaseAct {
    @Override
    public int initLayoutId() {
        return R.layout.act_spot_walk;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.scenic_spot_travel);
        Fgt_Walk fgt_walk = new Fgt_Walk();
        Bundle bundle = new Bundle();
        // This flag is the only argument the fragment receives from this screen.
        bundle.putBoolean("isSpot", true);
        fgt_walk.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.spot_walk_fly, fgt_walk).show(fgt_walk).commit();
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

    }
}
