/*
 * Lists seventeen countries with flag icons and returns the tapped one's language data to the
 * calling activity. initData zips four parallel arrays by index into LanguageChoiceBean rows for
 * the adapter. onItemClick packs the chosen row into a result Intent with result code 5 and
 * finishes.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LanguageChoiceAdapter;
import com.melmenia.pdlx.bean.LanguageChoiceBean;
import com.melmenia.pdlx.common.BaseAct;

import java.util.ArrayList;
import java.util.List;

public class Act_LanguageChoice extends BaseAct implements AdapterView.OnItemClickListener {

	private ListView myListView;
	private LanguageChoiceAdapter adapter;
	private List<LanguageChoiceBean> datas = new ArrayList<LanguageChoiceBean>();

	/**
	 * languge, langugeIcon, yiwen and targ_translate are parallel: index i of each describes one
	 * country, so an entry must be added or removed at the same position in all four. For example,
	 * index 3 pairs icon_china with "china" and "zh".
	 */
	String[] languge = new String[] { "澳大利亚", "英国", "加拿大", "中国", "法国", "德国", "香港", "意大利", "日本", "韩国", "澳门", "马来西亚", "新加坡", "西班牙", "台湾",
			"泰国", "美国" };
	int[] langugeIcon = new int[] { R.drawable.icon_australia, R.drawable.icon_britain, R.drawable.icon_canada, R.drawable.icon_china,
			R.drawable.icon_france, R.drawable.icon_germany, R.drawable.icon_hongkong, R.drawable.icon_italy, R.drawable.icon_japan,
			R.drawable.icon_korea, R.drawable.icon_macao, R.drawable.icon_malaysia, R.drawable.icon_singapore, R.drawable.icon_spain,
			R.drawable.icon_taiwan, R.drawable.icon_thailand, R.drawable.icon_usa };

	String[] yiwen = new String[] { "australia", "britain", "canada", "china", "france", "germany", "hongkong", "italy", "japan", "korea",
			"macao", "malaysia", "singapore", "spain", "taiwan", "thailand", "usa" };
	String[] targ_translate = new String[] { "en", "en", "en", "zh", "fra", "de", "zh", "it", "jp", "kor", "zh", "en", "en", "spa", "zh",
			"th", "en" };

	@Override
	public int initLayoutId() {
		return R.layout.act_languagechoice;
	}

	@Override
	public void initView() {
		setBackTitle(R.string.LanguageChoice_title);
		myListView = (ListView) getView(R.id.languagechoice_ListView);
	}

	@Override
	public void initData() {

		// The loop bound comes from yiwen, so the other three arrays must be at least as long.
		for (int i = 0; i < yiwen.length; i++) {
			LanguageChoiceBean languageChoiceBean = new LanguageChoiceBean(langugeIcon[i], languge[i], yiwen[i], targ_translate[i]);
			datas.add(languageChoiceBean);
		}

		adapter = new LanguageChoiceAdapter(this, datas);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void requestData() {
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onViewClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// The extras carry the row's yiwen key, display name and target code.
		i.putExtra("language", datas.get(position).getYinwen());
		i.putExtra("lan", datas.get(position).getName());
		i.putExtra("targ_translate", datas.get(position).getTarg_translate());
		// img is the list position as text, for example "3" for the China row, not a drawable id.
		i.putExtra("img", position + "");
		Debug.e("----------" + datas.get(position).getImage());
		// Callers must check for result code 5 to read this selection.
		setResult(5, i);
		finish();
	}
}
