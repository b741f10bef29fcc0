/*
 * TextDialog with a fixed disclaimer title; the caller supplies the body text.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

public class DisclaimerDialog extends TextDialog {

    public DisclaimerDialog(Context context, String text) {
        super(context, "免责声明", text);
    }
}
