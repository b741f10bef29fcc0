/*
 * TextDialog with a fixed agreement title around text the caller supplies.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

public class ProtocolDialog extends TextDialog {

    public ProtocolDialog(Context context, String text) {
        super(context, "认证协议", text);
    }
}
