/*
 * Base message dialog: the constructor fills the layout and registers the dialog itself as the OK
 * listener. Subclasses such as ConfirmDialog change what OK does by overriding onClick.
 */
package com.melmenia.pdlx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melmenia.pdlx.R;

/**
 * 标题加一段可滚动文字的对话框，点“确定”关闭。title 为 null 时不显示标题。
 */
public class TextDialog extends Dialog implements View.OnClickListener {

    public TextDialog(Context context, String title, String text) {
        super(context);
        // Must come before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_text)).setText(text);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
