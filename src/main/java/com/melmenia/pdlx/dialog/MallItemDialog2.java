/*
 * Same title as MallItemDialog, but a fixed not-yet-shipped message and no arguments.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 积分兑换记录：尚未发货的商品。
 */
public class MallItemDialog2 extends TextDialog {

    public MallItemDialog2(Context context) {
        super(context, "物流信息", "商品尚未发货，请耐心等待。");
    }
}
