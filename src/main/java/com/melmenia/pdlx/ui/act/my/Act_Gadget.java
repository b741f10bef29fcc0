/*
 * Links to travel essentials, a language chooser and a weather query, with Fgt_More embedded in
 * the same screen. The language chooser is started for a result, and the name it returns replaces
 * the language label here.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.fgt.book.Fgt_More;

/**
 * 小工具: travel essentials, the translation language, the weather, and below them the user's
 * tools from the server (Fgt_More).
 */
public class Act_Gadget extends BaseAct {
    /**
     * Request code for the language chooser, checked in onActivityResult.
     */
    private static final int LANGUAGE = 5;
    private TextView language;

    @Override
    public int initLayoutId() {
        return R.layout.act_gadget;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.gadget_title);
        setOnClickListener(R.id.gadget_essential);
        setOnClickListener(R.id.gadget_language);
        setOnClickListener(R.id.gadget_weather);
        language = getView(R.id.gadget_language_name);
    }

    @Override
    public void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.gadget_tools, new Fgt_More()).commit();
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
            case R.id.gadget_essential:
                startAct(Act_TravelEssential.class);
                break;
            case R.id.gadget_language:
                // This startActivityForResult takes a class, unlike the platform method, and
                // LANGUAGE comes back as the requestCode.
                startActivityForResult(Act_LanguageChoice.class, LANGUAGE);
                break;
            case R.id.gadget_weather:
                Intent intent = new Intent();
                // Act_WeatherQuery is opened with flag "0" from this screen.
                intent.putExtra("flag", "0");
                startAct(intent, Act_WeatherQuery.class);
                break;
        }
    }

    /** Act_LanguageChoice answers result code 5 with the chosen language's name in "lan". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match and data must be present, so leaving the chooser without a choice
        // keeps the label as it was.
        if (requestCode == LANGUAGE && resultCode == 5 && data != null) {
            language.setText(data.getStringExtra("lan"));
        }
    }
}
