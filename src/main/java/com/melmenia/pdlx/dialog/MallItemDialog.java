/*
 * Builds its two-line body from the courier name and the tracking number; a null argument would
 * appear as the text "null".
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 积分兑换记录：已发货商品的物流信息。
 */
public class MallItemDialog extends TextDialog {

    public MallItemDialog(Context context, String expressCompany, String expressNum) {
        super(context, "物流信息", "快递公司：" + expressCompany + "\n快递单号：" + expressNum);
    }
}
