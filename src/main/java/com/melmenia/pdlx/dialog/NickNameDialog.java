/*
 * Centered nickname input that checks the text before closing: empty text and text that
 * InputUtil.hasSpecialChars rejects each show a toast and leave the dialog open for correction.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.utils.InputUtil;

/**
 * 修改昵称：只接受字母、数字和汉字，合格后回调 onNameSelectedListener 并关闭。
 */
public class NickNameDialog extends InputDialog {

    public interface OnNameSelectedListener {
        void onNameSelectedListener(String nickName);
    }

    private OnNameSelectedListener listener;

    public NickNameDialog(Context context) {
        super(context, "请输入昵称", "确定", Gravity.CENTER);
    }

    public void setListener(OnNameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInput(String text) {
        if (TextUtils.isEmpty(text)) {
            MyToast.show(getContext(), "昵称不能为空");
        } else if (InputUtil.hasSpecialChars(text)) {
            MyToast.show(getContext(), "昵称只能包含字母、数字和汉字");
        } else {
            // Dismisses only on valid input; the listener receives the trimmed name, and with no
            // listener set the name is dropped.
            dismiss();
            if (listener != null) {
                listener.onNameSelectedListener(text);
            }
        }
    }
}
