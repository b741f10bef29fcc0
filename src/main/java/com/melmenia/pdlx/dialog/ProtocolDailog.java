package com.melmenia.pdlx.dialog;

import android.content.Context;

public class ProtocolDailog extends TextDialog {

    public ProtocolDailog(Context context, String text) {
        super(context, "认证协议", text);
    }
}
