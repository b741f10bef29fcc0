/*
 * Fragment counterpart of BaseActivity. One listener object, clicks, sorts header left, header
 * right and other registered views. Lookups and header calls go through the BaseFrame built in
 * onCreateView, so they work from initView on but not before onCreateView. Unlike the activity, it
 * leaves permission results alone and asks subclasses for sendMsg.
 */
package com.melmenia.aextreme.afinal.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.pdlx.R;

/**
 * Fragment template: onCreateView builds the header frame around initLayoutId(), then calls
 * initView() and initData(). context is the host activity.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private BaseFrame frame;

    /**
     * An inner listener stands in for implementing OnClickListener. It reads frame at click time,
     * so clicks can only come after onCreateView.
     */
    private final View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == frame.left) {
                // The back icon finishes the whole host activity, not only this fragment.
                getActivity().finish();
            } else if (frame.isRight(v)) {
                onRightClick();
            } else {
                onViewClick(v);
            }
        }
    };

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    public abstract void sendMsg(int flag, Object obj);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is null until the first onCreateView. It is reassigned each time the view is
        // rebuilt.
        context = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        frame = new BaseFrame(inflater.inflate(R.layout.afinal_base, container, false), initLayoutId(), clicks);
        // Fragment.getView() is still null here, which is why this class's getView searches
        // frame.root.
        initView();
        initData();
        return frame.root;
    }

    /** Called when the header's right icon or text is clicked. */
    public void onRightClick() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Searches frame.root, so it works inside initView before onCreateView has returned.
        return (T) frame.root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T getViewAndClick(int id) {
        T view = getView(id);
        view.setOnClickListener(clicks);
        return view;
    }

    public <T extends View> T getViewAndClick(View parent, int id) {
        T view = getView(parent, id);
        view.setOnClickListener(clicks);
        return view;
    }

    public void setOnClickListener(int id) {
        getViewAndClick(id);
    }

    public void setTitle(int stringRes) {
        // Takes a string resource id. frame must exist, so call from initView or later.
        frame.title.setText(stringRes);
    }

    public void setTitleColor(int colorRes) {
        // colorRes is resolved through context, which is null before onCreateView.
        frame.title.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setToolbarBack(int colorRes) {
        frame.header.setBackgroundResource(colorRes);
    }

    public void hideHeader() {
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
        // setClass returns the same Intent, so the caller's extras travel with it and the caller's
        // object is changed.
        startActivity(intent.setClass(context, cls));
    }

    /** Uses the fragment's own method, so the result comes back to this fragment. */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(context, cls), requestCode);
    }
}
