/*
 * Fixed-text TextDialog; the title and the explanation are set in this constructor, so wording
 * changes belong here.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

/**
 * 线路预订页的儿童价说明。
 */
public class ChildDescriptionDialog extends TextDialog {

    public ChildDescriptionDialog(Context context) {
        super(context, "儿童说明", "儿童价适用于12周岁以下的儿童，含交通车位及导游服务，不占床位，不含景区门票；其他费用请按实际产生自理。");
    }
}
