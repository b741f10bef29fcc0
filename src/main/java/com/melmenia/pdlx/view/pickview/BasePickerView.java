/*
 * Builds a dialog at the bottom of the screen, with a cancel, title and confirm bar above a row of
 * NumberPicker wheels. Subclasses add wheels through addWheel, refresh them in onShow, which show
 * calls before the dialog appears, and read the chosen values in onConfirm. Cancel only dismisses;
 * confirm dismisses and then calls onConfirm.
 */
package com.melmenia.pdlx.view.pickview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 底部弹出的滚轮选择框：标题栏（取消、标题、确定）加一排滚轮。
 */
abstract class BasePickerView {
    /**
     * Created once in the constructor and reused on every show.
     */
    private final Dialog dialog;
    private final TextView title;
    private final LinearLayout wheels;

    BasePickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF2F2F2);
        TextView cancel = button(context, "取消", pad);
        // Built like the buttons, but black and with no click handler.
        title = button(context, "", pad);
        title.setTextColor(Color.BLACK);
        TextView confirm = button(context, "确定", pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes control to the subclass.
                dialog.dismiss();
                onConfirm();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        dialog.setContentView(root);
        // Bottom gravity and full width keep the dialog pinned across the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF2F8CEB);
        return view;
    }

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        // Blocks focus to the picker's text field, so a tap does not open the keyboard for typing
        // a value.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Equal weights split the row evenly among the wheels.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void show() {
        // onShow runs first so the wheels are up to date when the dialog appears.
        onShow();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** 弹出前刷新滚轮内容。 */
    void onShow() {
    }

    /**
     * Called after the confirm button dismisses the dialog.
     */
    abstract void onConfirm();
}
