/*
 * Shows a dropdown of three tour-length filters below an anchor view. A tap closes the popup and
 * reports 0, 1 or 2 to an OnDateClickListener. An empty background drawable with outside touch
 * lets a tap outside close it.
 */
package com.melmenia.pdlx.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melmenia.pdlx.R;

public class FilterPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Anchor view; show places the popup below it.
     */
    private View dropView;
    private View mRootView;

    public FilterPopwin(Context context, View dropView) {
        this.context = context;
        this.dropView = dropView;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.popu_screen, null);
        mRootView.findViewById(R.id.tv_One_day_tour).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_Two_day_tour).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_Multi_day_tour).setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        // On Android, a popup closes on outside touches only when it has a background drawable, so
        // an empty BitmapDrawable is set together with setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    private OnDateClickListener listener;

    public interface OnDateClickListener {
        void onDateClickListener(int type);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the value is reported, so the listener runs with the popup closed.
        dismiss();
        switch (v.getId()) {
            // The cases are not in value order: one-day reports 0, two-day reports 1, multi-day
            // reports 2.
            case R.id.tv_Multi_day_tour:
                if (listener != null) {
                    listener.onDateClickListener(2);
                }
                break;
            case R.id.tv_One_day_tour:
                if (listener != null) {
                    listener.onDateClickListener(0);
                }
                break;
            case R.id.tv_Two_day_tour:
                if (listener != null) {
                    listener.onDateClickListener(1);
                }
                break;
        }
    }

    /**
     * First anchors the popup below dropView. Then it reads the root's on-screen position and
     * calls showAtLocation with x set to the root's right edge minus 20 px.
     */
    public void show() {
        showAsDropDown(dropView);
        int location[] = new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView, 0,
                location[0] + mRootView.getWidth() - 20, location[1]);
    }
}
