/*
 * Edits a short text passed in the "word" extra and returns the trimmed text with the caller's
 * "id" under result code 1. Empty or whitespace-only input is refused with a toast, and the screen
 * stays open.
 */
package com.melmenia.pdlx.ui.act.find;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;

public class Act_EditWord extends BaseAct {
    private EditText word;
    private String content;
    private int id;

    @Override
    public int initLayoutId() {
        return R.layout.act_edit_word;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.find_encounter_edit_addWord, R.string.find_encounter_edit_finish);
        word = (EditText) getView(R.id.edit_word);
    }

    @Override
    public void initData() {
        content = getIntent().getStringExtra("word");
        // Defaults to -1 when the caller gave no id, and is returned unchanged.
        id = getIntent().getIntExtra("id", -1);
        word.setText(content);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        // Only trimmed text that is not empty is accepted. For example, "  hi " returns "hi",
        // while "   " shows the input_detail_word_desc toast.
        if (word.getText().toString().trim() != null && !word.getText().toString().toString().trim().equals("")) {
            intent.putExtra("word", word.getText().toString().trim());
            intent.putExtra("id", id);
            setResult(1, intent);
            finish();
        } else {
            MyToast.show(context, getResources().getString(R.string.input_detail_word_desc));
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void requestData() {

    }
}
