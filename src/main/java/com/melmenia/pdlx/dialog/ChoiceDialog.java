/*
 * Base for bottom sheets with two options and a cancel button. The constructor makes the dialog
 * itself the click listener of all three views, and onClick maps the clicked view's id to index 0
 * or 1 for the subclass's onChoice. Subclasses supply only the two labels and onChoice.
 */
package com.melmenia.pdlx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melmenia.pdlx.R;

/**
 * 底部弹出的二选一菜单加“取消”。点选项后关闭并回调 onChoice(0 或 1)，取消只关闭。
 */
public abstract class ChoiceDialog extends Dialog implements View.OnClickListener {

    public ChoiceDialog(Context context, String first, String second) {
        super(context);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        TextView firstView = (TextView) findViewById(R.id.dialog_first);
        firstView.setText(first);
        firstView.setOnClickListener(this);
        TextView secondView = (TextView) findViewById(R.id.dialog_second);
        secondView.setText(second);
        secondView.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        Window window = getWindow();
        // The transparent background, bottom gravity and full-width, wrap-height layout let the
        // layout's own shape sit along the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so onChoice runs while the sheet is already closing and may open
        // another dialog; a cancel click matches neither branch and only closes.
        dismiss();
        if (v.getId() == R.id.dialog_first) {
            onChoice(0);
        } else if (v.getId() == R.id.dialog_second) {
            onChoice(1);
        }
    }

    protected abstract void onChoice(int which);
}
