/*
 * Two-choice sheet for adding a registrant; index 0 calls onConfirmListener and index 1 calls
 * onchildListener.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 报名时添加成人（onConfirmListener）或儿童（onchildListener）。
 */
public class PerAndChildDialog extends ChoiceDialog {

    public interface OnConfirmListener {
        void onConfirmListener();

        void onchildListener();
    }

    private OnConfirmListener listener;

    public PerAndChildDialog(Context context) {
        super(context, "添加成人", "添加儿童");
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(int which) {
        // With no listener, a choice only closes the sheet, which ChoiceDialog has already done.
        if (listener == null) {
            return;
        }
        if (which == 0) {
            listener.onConfirmListener();
        } else {
            listener.onchildListener();
        }
    }
}
