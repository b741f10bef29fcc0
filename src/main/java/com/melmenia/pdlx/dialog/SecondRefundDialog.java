/*
 * Adds nothing to ConfirmDialog; the caller supplies the message and the listener.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 退款失败后询问是否再次退款。
 */
public class SecondRefundDialog extends ConfirmDialog {

    public SecondRefundDialog(Context context, String msg) {
        super(context, msg);
    }
}
