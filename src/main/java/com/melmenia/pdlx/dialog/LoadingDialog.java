/*
 * Thin subclass that reuses the view package's LoadingDialog unchanged under the dialog package.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 加载中对话框，用法为 new LoadingDialog(context) 再 show(说明文字)。
 */
public class LoadingDialog extends com.melmenia.pdlx.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
