/*
 * Base for dialogs with a single input field. The constructor sets the hint, the button label and
 * the window position, and each button press hands the trimmed text to the subclass's onInput,
 * which decides whether to dismiss. input is protected so subclasses can focus or read it.
 */
package com.melmenia.pdlx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.pdlx.R;

/**
 * 一行输入框加一个按钮；按钮把去掉首尾空白的文字交给 onInput。
 */
public abstract class InputDialog extends Dialog {
    protected final EditText input;

    public InputDialog(Context context, String hint, String button, int gravity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        input = (EditText) findViewById(R.id.dialog_input);
        input.setHint(hint);
        TextView ok = (TextView) findViewById(R.id.dialog_ok);
        ok.setText(button);
        ok.setOnClickListener(v -> onInput(input.getText().toString().trim()));
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adjust-resize shrinks the window above the soft keyboard instead of letting the keyboard
        // cover the field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected abstract void onInput(String text);
}
