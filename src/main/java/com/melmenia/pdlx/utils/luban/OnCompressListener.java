/*
 * Callbacks posted on the main thread: start first, then the output file or the error.
 */
package com.melmenia.pdlx.utils.luban;

import java.io.File;

/** 压缩结果回调，均在主线程。 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
