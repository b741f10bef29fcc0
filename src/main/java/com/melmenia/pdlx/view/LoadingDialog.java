/*
 * Builds its content in code: a vertical, padded box with rounded corners and a translucent black
 * background, holding a ProgressBar above a white TextView, in a transparent window with no title.
 * The one-argument constructor passes "", so its text starts hidden. show(String) replaces the
 * text before showing. setText hides the TextView whenever the text is null or empty, so the box
 * then shrinks to the spinner alone.
 */
package com.melmenia.pdlx.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行说明文字（为空时不显示文字）。
 */
public class LoadingDialog extends Dialog {
    private final TextView desc;

    public LoadingDialog(Context context) {
        this(context, "");
    }

    public LoadingDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels. For example, density 2 gives 32 px of padding and a 16 px corner
        // radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        desc = new TextView(context);
        desc.setTextColor(Color.WHITE);
        box.addView(desc);
        setText(text);
        setContentView(box);
        // Touches outside don't close it; back still cancels, since cancelable stays at its
        // default.
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the rounded box visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(String text) {
        setText(text);
        show();
    }

    private void setText(String text) {
        desc.setText(text);
        desc.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
