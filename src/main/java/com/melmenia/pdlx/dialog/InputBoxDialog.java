/*
 * Bottom-anchored comment box built on InputDialog. The listener is required at construction and
 * receives the trimmed text after the dialog is dismissed.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

/**
 * 底部评论输入框，“发送”把文字（可能为空）交给 InputSelectedListener 并关闭。
 */
public class InputBoxDialog extends InputDialog {

    public interface InputSelectedListener {
        void InputSelectedListener(String content);
    }

    private final InputSelectedListener listener;

    public InputBoxDialog(Context context, InputSelectedListener listener) {
        super(context, "说点什么吧", "发送", Gravity.BOTTOM);
        this.listener = listener;
    }

    /** 弹出软键盘；可在任意线程调用。 */
    public void showKeyboard() {
        // Posting to the main looper runs the focus and keyboard calls on the UI thread, which
        // views require.
        new Handler(Looper.getMainLooper()).post(() -> {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    @Override
    protected void onInput(String text) {
        dismiss();
        // The listener has no null check, so the constructor argument must not be null.
        listener.InputSelectedListener(text);
    }
}
