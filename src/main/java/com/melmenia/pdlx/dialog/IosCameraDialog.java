/*
 * Maps ChoiceDialog's index to the listener: 0 calls camera and any other value calls photo. The
 * listener is required at construction and is called without a null check.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 拍照 / 从相册选择。
 */
public class IosCameraDialog extends ChoiceDialog {

    public interface OnClickCamera {
        void camera();

        void photo();
    }

    private final OnClickCamera listener;

    public IosCameraDialog(Context context, OnClickCamera listener) {
        super(context, "拍照", "从相册选择");
        this.listener = listener;
    }

    @Override
    protected void onChoice(int which) {
        if (which == 0) {
            listener.camera();
        } else {
            listener.photo();
        }
    }
}
