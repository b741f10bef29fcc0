/*
 * Sends every click to one handler. The header's left icon finishes the screen, its right icon or
 * text calls onRightClick, and any other view registered through getViewAndClick or
 * setOnClickListener goes to onViewClick. Header, title and no-network calls go to the BaseFrame
 * built in onCreate, so they need onCreate to have run first. Permission results are passed on to
 * Nammu.
 */
package com.melmenia.aextreme.afinal.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melmenia.aextreme.afinal.nammu.Nammu;
import com.melmenia.pdlx.R;

/**
 * Screen template: onCreate shows the header frame, puts initLayoutId() into it, then calls
 * initView() and initData(). requestData() and updateUI() are left to the subclass.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    private BaseFrame frame;

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the frame and initView so subclasses can use context from initView on.
        context = this;
        // Must come before BaseFrame, which finds afinal_root among this activity's views.
        setContentView(R.layout.afinal_base);
        frame = new BaseFrame(findViewById(R.id.afinal_root), initLayoutId(), this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the header views the frame registered with this
        // listener.
        if (v == frame.left) {
            finish();
        } else if (frame.isRight(v)) {
            onRightClick();
        } else {
            onViewClick(v);
        }
    }

    /** Called when the header's right icon or text is clicked. */
    public void onRightClick() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T getViewAndClick(int id) {
        // The id must exist in the current content. Otherwise getView returns null and
        // setOnClickListener throws.
        T view = getView(id);
        view.setOnClickListener(this);
        return view;
    }

    public <T extends View> T getViewAndClick(View parent, int id) {
        T view = getView(parent, id);
        view.setOnClickListener(this);
        return view;
    }

    public void setOnClickListener(int id) {
        getViewAndClick(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // frame is null until onCreate builds it, so an earlier call only sets the window title.
        if (frame != null) {
            frame.title.setText(title);
        }
    }

    public void hideHeader() {
        // Needs onCreate to have run, because frame is dereferenced without a null check.
        frame.header.setVisibility(View.GONE);
    }

    public void setHeaderLeft(int drawableRes) {
        frame.showIcon(frame.left, drawableRes);
    }

    public void setHeaderRight(int drawableRes) {
        frame.showIcon(frame.right, drawableRes);
    }

    public void setHeaderRightTxt(int stringRes) {
        frame.showRightTxt(stringRes);
    }

    public void showNoInternet(String text, int drawableRes) {
        frame.showNoInternet(text, drawableRes);
    }

    public void showLoading() {
    }

    public void showLoading(String desc) {
    }

    /** Shows the content again once loading is over. */
    protected void showCView() {
    }

    public void startAct(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void startAct(Intent intent, Class<?> cls) {
        // setClass returns the same Intent, so the caller's extras and flags are kept and the
        // caller's object is changed.
        startActivity(intent.setClass(context, cls));
    }

    /** Starts cls as the only screen of a new task, e.g. back to the home screen. */
    public void startActClear(Intent intent, Class<?> cls) {
        // CLEAR_TASK only takes effect together with NEW_TASK. Both are added to the caller's own
        // intent.
        intent.setClass(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(context, cls), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first. Nammu looks the code up itself, so results for codes it did not issue
        // pass through harmlessly.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
