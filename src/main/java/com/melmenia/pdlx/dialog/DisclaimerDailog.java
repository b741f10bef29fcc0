package com.melmenia.pdlx.dialog;

import android.content.Context;

public class DisclaimerDailog extends TextDialog {

    public DisclaimerDailog(Context context, String text) {
        super(context, "免责声明", text);
    }
}
