/*
 * Creates one banner page's view, then fills it from a data index and item.
 */
package com.melmenia.pdlx.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：createView 建视图，UpdateUI 按数据下标填充。
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
