/*
 * ConfirmDialog that reports which list position to delete: pos is fixed at construction, and
 * onConfirm is replaced to pass it on. Its own listener interface and setListener sit beside the
 * parent's, so a listener given through the parent's setListener is never called.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 删除确认。确定时回调 onConfirmListener(0, pos)，pos 为构造时传入的位置。
 */
public class DeleteDialog extends ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirmListener(int flag, int pos);
    }

    private final int pos;
    private OnConfirmListener listener;

    public DeleteDialog(Context context, String msg, int pos) {
        super(context, msg);
        this.pos = pos;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onConfirmListener(0, pos);
        }
    }
}
