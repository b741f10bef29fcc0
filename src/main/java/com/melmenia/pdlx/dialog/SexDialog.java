/*
 * Offers the two SEX labels through ChoiceDialog and reports the chosen label together with its
 * code.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 选择性别，回调文字和编号：1 男，2 女。
 */
public class SexDialog extends ChoiceDialog {

    public interface OnSexSelectedListener {
        void onSexSelectedListener(String sex, int num);
    }

    private static final String[] SEX = {"男", "女"};
    private OnSexSelectedListener listener;

    public SexDialog(Context context) {
        super(context, SEX[0], SEX[1]);
    }

    public void setListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(int which) {
        if (listener != null) {
            // which is 0 or 1, so SEX[which] picks the label and which + 1 gives the code; e.g.
            // the second option yields SEX[1] and 2.
            listener.onSexSelectedListener(SEX[which], which + 1);
        }
    }
}
