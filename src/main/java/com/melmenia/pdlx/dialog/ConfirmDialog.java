/*
 * Adds a cancel button to TextDialog's message dialog, shown without a title because null is
 * passed. The inherited OK click reaches the overridden onClick, which closes the dialog and calls
 * onConfirm, a hook subclasses replace to report something else. Cancel has its own lambda, so it
 * never reaches onClick.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;
import android.view.View;

import com.melmenia.pdlx.R;

/**
 * 提示语加“取消/确定”。确定时回调 onConfirmListener(0)；取消只关闭。
 */
public class ConfirmDialog extends TextDialog {

    public interface OnConfirmListener {
        void onConfirmListener(int flag);
    }

    private OnConfirmListener listener;

    public ConfirmDialog(Context context, String msg) {
        super(context, null, msg);
        View cancel = findViewById(R.id.dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        onConfirm();
    }

    protected void onConfirm() {
        if (listener != null) {
            listener.onConfirmListener(0);
        }
    }
}
