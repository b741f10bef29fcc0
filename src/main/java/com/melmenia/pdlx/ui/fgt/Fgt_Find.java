/*
 * Switches among three child fragments behind tabs for travel, encounter and activity, and
 * highlights the chosen tab's label and underline. initData adds the fragment at index 0. It then
 * reads the "flag" argument to jump to travel or encounter. Clicks and the flag both call
 * setCurrent, which swaps fragments and records the index, and then recolor the tabs. fgtData
 * positions must line up with the tabs: 0 travel, 1 encounter, 2 activity.
 */
package com.melmenia.pdlx.ui.fgt;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseFgt;

import java.util.ArrayList;
import java.util.List;

public class Fgt_Find extends BaseFgt {

    private TextView tv_travel;
    private TextView tv_encounter;
    private TextView tv_activite;

    private TextView tv_travel_line;
    private TextView tv_encounter_line;
    private TextView tv_activite_line;

    /**
     * Tab labels in index order: 0 travel, 1 encounter, 2 activity.
     */
    private TextView[] tv = new TextView[3];

    private List<BaseFgt> fgtData = new ArrayList<>();
    /**
     * Index of the fragment now shown. It starts at 0 to match the fragment initData adds first.
     */
    private int currentTabIndex = 0;

    private String flag;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_find;
    }

    @Override
    public void initView() {
        setTbTitle(R.string.min_find);

        tv[0] = tv_travel = (TextView) getViewAndClick(R.id.find_travel);
        tv[1] = tv_encounter = (TextView) getViewAndClick(R.id.find_encounter);
        tv[2] = tv_activite = (TextView) getViewAndClick(R.id.find_activite);

        tv_travel_line = (TextView) getView(R.id.find_travel_line);
        tv_encounter_line = (TextView) getView(R.id.find_encounter_line);
        tv_activite_line = (TextView) getView(R.id.find_activite_line);

    }

    @Override
    public void initData() {
        // Fragment 0 is shown before the flag is read, so "travel" makes setCurrent(0) a no-op and
        // only recolors the tabs.
        getChildFragmentManager().beginTransaction().add(R.id.find_contend, fgtData.get(0)).show(fgtData.get(0)).commit();
        //收到传过来的flag
        flag = getArguments().getString("flag");
        if (flag != null) {
            //跳转到旅游圈
            if (flag.equals("travel")) {
                setCurrent(0);
                initColor();
                setColor(tv_travel, tv_travel_line);
            //跳转到奇遇
            } else if (flag.equals("encounter")) {
                setCurrent(1);
                initColor();
                setColor(tv_encounter, tv_encounter_line);
            }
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

            case R.id.find_activite:
                setCurrent(2);
                initColor();
                setColor(tv_activite, tv_activite_line);

                break;
            case R.id.find_encounter:
                setCurrent(1);
                initColor();
                setColor(tv_encounter, tv_encounter_line);
                break;
            case R.id.find_travel:
                setCurrent(0);
                initColor();
                setColor(tv_travel, tv_travel_line);
                break;
        }
    }

    /**
     * 设置文字的颜色
     */
    private void setColor(TextView textView1, TextView textView2) {
        // The selected label takes the et_bg_box_onCheck color as text, and its underline view
        // takes it as background.
        textView1.setTextColor(getResources().getColor(R.color.et_bg_box_onCheck));
        textView2.setBackgroundResource(R.color.et_bg_box_onCheck);
    }

    /**
     * 设置所以文字颜色
     */
    private void initColor() {
        // Resets all labels to txt and all underlines to white. It runs before setColor so only
        // one tab stays highlighted.
        tv_travel.setTextColor(getResources().getColor(R.color.txt));
        tv_travel_line.setBackgroundResource(R.color.white);
        tv_encounter.setTextColor(getResources().getColor(R.color.txt));
        tv_encounter_line.setBackgroundResource(R.color.white);
        tv_activite.setTextColor(getResources().getColor(R.color.txt));
        tv_activite_line.setBackgroundResource(R.color.white);
    }

    /**
     * 跳转
     */
    public void setCurrent(int indext) {
        // Nothing changes for the tab already shown. Example: from 1 to 2, fragment 1 is hidden,
        // fragment 2 is added on first use and shown, and the index becomes 2.
        if (currentTabIndex != indext) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            trx.hide(fgtData.get(currentTabIndex));
            // Each fragment is added once and later only hidden or shown, so it keeps its view and
            // state between switches.
            if (!fgtData.get(indext).isAdded()) {
                trx.add(R.id.find_contend, fgtData.get(indext));
            }
            trx.show(fgtData.get(indext)).commit();
        }
        currentTabIndex = indext;
    }

    @Override
    public void sendMsg(int flag, Object obj) {
    }
}
