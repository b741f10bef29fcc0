/*
 * Hosts the app's four main tabs as fragments in one container and routes bottom-bar clicks to
 * them, while the min_find button opens Act_Add instead of switching tabs. initView binds the four
 * tab labels into tv. initData builds fgtData in the same index order, attaches only tab 0, then
 * applies the starting tab from the intent. setCurrent swaps both the visible fragment and the
 * label selection, tracked by currentTabIndex. Startup also runs queryAndLoadNewPatch, which on
 * API 23 and up waits for a storage grant, and onRequestPermissionsResult handles the answer.
 */
package com.melmenia.pdlx.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.fgt.Act_Add;
import com.melmenia.pdlx.ui.fgt.Fgt_Find;
import com.melmenia.pdlx.ui.fgt.Fgt_InSiChuan;
import com.melmenia.pdlx.ui.fgt.Fgt_Lin;
import com.melmenia.pdlx.ui.fgt.Fgt_My;
import com.melmenia.pdlx.ui.fgt.Fgt_Walk;
import com.melmenia.pdlx.utils.RequestPermission;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseAct {

    /**
     * Holds min_insichuan, min_line, min_book and min_my in that order, matching the fgtData
     * indexes; min_find gets a click listener but no slot.
     */
    TextView[] tv = new TextView[4];
    private String flag;
    //添加Fragment
    private List<BaseFgt> fgtData = new ArrayList<>();

    /**
     * Index into both fgtData and tv for the shown tab; it starts at 0 because initData shows
     * fragment 0 first.
     */
    private int currentTabIndex = 0;
    //再点一次退出
    private long startTime = 0;

    @Override
    public int initLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void initView() {
        hideHeader();
        tv[0] = (TextView) getViewAndClick(R.id.min_insichuan);
        tv[1] = (TextView) getViewAndClick(R.id.min_line);
        getViewAndClick(R.id.min_find);
        tv[2] = (TextView) getViewAndClick(R.id.min_book);
        tv[3] = (TextView) getViewAndClick(R.id.min_my);
    }

    @Override
    public void initData() {

        // "index" picks the starting tab: "yc", "line", "book" or "my"; "find" opens Act_Add. A null
        // or unknown tag leaves tab 0.
        String tag = getIntent().getStringExtra("index");
        flag = getIntent().getStringExtra("flag");
        Fgt_Find fgtFind = new Fgt_Find();
        Bundle bundle = new Bundle();
        bundle.putString("flag",flag);
        fgtFind.setArguments(bundle);
        Fgt_Walk fgt_walk= new Fgt_Walk();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isSpot",false);
        fgt_walk.setArguments(bundle1);
        fgtData.add(new Fgt_InSiChuan());
        fgtData.add(new Fgt_Lin());
        fgtData.add(fgt_walk);
        fgtData.add(new Fgt_My());
        // Only tab 0 is attached up front; setCurrent adds each of the others the first time it is
        // shown.
        getSupportFragmentManager().beginTransaction().add(R.id.min_Frame, fgtData.get(0))
                .show(fgtData.get(0)).commit();
        // Marks the label for the fragment shown above, so a later setCurrent(0) from the "yc" tag
        // finds the index unchanged and runs no transaction.
        tv[0].setSelected(true);
        if (tag != null) {
            switch (tag) {
                case "yc":
                    setCurrent(0);
                    break;
                case "line":
                    setCurrent(1);
                    break;
                case "find":
                    startAct(Act_Add.class);
                    break;
                case "book":
                    setCurrent(2);
                    break;
                case "my":
                    setCurrent(3);
                    break;
            }
        }

        // From API 23 on, storage is a runtime permission, so the patch query waits for the grant;
        // below that it runs directly.
        if (Build.VERSION.SDK_INT > 22) {
            askPermission();
        } else {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
    }

    private void askPermission() {
        // When storagePermission returns true the query runs at once; otherwise the answer arrives
        // in onRequestPermissionsResult under the same request code 101.
        if (RequestPermission.storagePermission(context, 101)) {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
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
            case R.id.min_insichuan:
                setCurrent(0);
                break;
            case R.id.min_line:
                setCurrent(1);
                break;
            case R.id.min_find:
                startAct(Act_Add.class);
                break;
            case R.id.min_book:
                setCurrent(2);
                break;
            case R.id.min_my:
                setCurrent(3);
                break;
        }
    }


    public void setCurrent(int indext) {
        // Tapping the tab already shown skips the transaction but still refreshes the label
        // selection below.
        if (currentTabIndex != indext) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            // Custom animations apply to operations added after this call, so they must come
            // before the hide and show.
            trx.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            trx.hide(fgtData.get(currentTabIndex));
            // A fragment can be added only once, so later visits just show the hidden instance,
            // which stays alive between visits.
            if (!fgtData.get(indext).isAdded()) {
                trx.add(R.id.min_Frame, fgtData.get(indext));
            }
            trx.show(fgtData.get(indext)).commit();
        }
        // The old label is cleared before currentTabIndex is overwritten; e.g. going from 1 to 3
        // clears tv[1], selects tv[3], then stores 3.
        tv[currentTabIndex].setSelected(false);
        tv[indext].setSelected(true);
        currentTabIndex = indext;
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // startTime begins at 0, so the first press always shows the toast; presses at t and
        // t+1500 exit, while a press at t+2500 shows the toast again and restarts the window.
        if ((currentTime - startTime) >= 2000) {
            MyToast.show(MainActivity.this, getString(R.string.exit));
            startTime = currentTime;
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the code askPermission passes to storagePermission; only the first grant result
        // decides whether the patch query runs, and a denied or empty result shows a toast.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SophixManager.getInstance().queryAndLoadNewPatch();
            } else {
                MyToast.show(MainActivity.this, "权限被拒绝");
            }
        }
    }
}
