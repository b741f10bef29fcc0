/*
 * Plain ConfirmDialog under its own name; all behaviour is inherited unchanged.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

public class QuitAndClearDialog extends ConfirmDialog {

    public QuitAndClearDialog(Context context, String msg) {
        super(context, msg);
    }
}
