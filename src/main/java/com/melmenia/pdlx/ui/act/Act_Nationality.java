/*
 * Shows a fixed list of 17 countries or regions, each with a flag icon, a name and a dialing code,
 * and returns the picked dialing code to the caller. initData joins four parallel arrays into
 * NationlityBean rows for NationalityAdapter, and onItemClick sends back the chosen row's area
 * code.
 */
package com.melmenia.pdlx.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.NationalityAdapter;
import com.melmenia.pdlx.bean.NationlityBean;
import com.melmenia.pdlx.common.BaseAct;

import java.util.ArrayList;
import java.util.List;

public class Act_Nationality extends BaseAct implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * languge, langugeIcon, yiwen and areaCode are parallel: entry i of each describes the same
     * row, so any insert or reorder must be made in all four.
     */
    private String[] languge = {"澳大利亚", "英国", "加拿大", "中国", "法国", "德国", "香港", "意大利", "日本", "韩国", "澳门", "马来西亚", "新加坡", "西班牙", "台湾", "泰国", "美国"};
    private int[] langugeIcon = {R.drawable.icon_australia, R.drawable.icon_britain, R.drawable.icon_canada, R.drawable.icon_china, R.drawable.icon_france, R.drawable.icon_germany, R.drawable.icon_hongkong, R.drawable.icon_italy, R.drawable.icon_japan, R.drawable.icon_korea, R.drawable.icon_macao, R.drawable.icon_malaysia, R.drawable.icon_singapore, R.drawable.icon_spain, R.drawable.icon_taiwan, R.drawable.icon_thailand, R.drawable.icon_usa};
    private String[] yiwen = {"australia", "britain", "canada", "china", "france", "germany", "hongkong", "italy", "japan", "korea", "macao", "malaysia", "singapore", "spain", "taiwan", "thailand", "usa"};
    private String[] areaCode = {"+61", "+44", "+1", "+86", "+33", "+49", "+852", "+39", "+81", "+82", "+853", "+60", "+65", "+34", "+886", "+66", "+1"};

    private NationalityAdapter adapter = null;
    private List<NationlityBean> data = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_nationality;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.area_code);
        listView = (ListView) getView(R.id.nationality_listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The bound 17 is the row count; every array must hold at least that many entries or the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 17; i++) {
            data.add(new NationlityBean(yiwen[i], languge[i], areaCode[i], langugeIcon[i]));
        }
        // On the first call the adapter is created over data; later calls only notify it after
        // rows are appended.
        if (adapter == null) {
            adapter = new NationalityAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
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

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("areaCode", data.get(position).getAreaCode());
        // Result code 1 carries the string under "areaCode"; e.g. position 3 reads areaCode[3] and
        // returns "+86".
        setResult(1, intent);
        finish();
    }
}
