/*
 * Shows a dropdown list of ten sort options below an anchor view. Each tap closes the popup and
 * then reports the option's index, 0 to 9, to an OnTypeClickListener. An empty background drawable
 * together with outside touch lets a tap outside the list close it. The popup is full width and
 * only as tall as its content.
 */
package com.melmenia.pdlx.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melmenia.pdlx.R;

public class CharaSortingPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View mRootView;
    /**
     * Anchor view; show places the popup below it.
     */
    private View dropView;

    public CharaSortingPopwin(Context context, View dropView) {
        this.context = context;
        this.dropView = dropView;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.popwind_chara_sort, null);
        // Each of the ten option views uses this popup as its click listener, and onClick tells
        // them apart by id.
        mRootView.findViewById(R.id.lin_popuSortTv1).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv2).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv3).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv4).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv5).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv6).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv7).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv8).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv9).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv10).setOnClickListener(this);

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

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    private OnTypeClickListener listener;

    /**
     * Callback that receives the zero-based index of the tapped sort option.
     */
    public interface OnTypeClickListener {
        void onTypeClickListener(int position);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so the listener runs with the menu already closed.
        dismiss();
        switch (v.getId()) {
            // The ids map in order to indexes 0 to 9. For example, lin_popuSortTv10 reports 9.
            // When no listener is set, a tap only closes the menu.
            case R.id.lin_popuSortTv1:
                if (listener != null) {
                    listener.onTypeClickListener(0);
                }
                break;
            case R.id.lin_popuSortTv2:
                if (listener != null) {
                    listener.onTypeClickListener(1);
                }
                break;
            case R.id.lin_popuSortTv3:
                if (listener != null) {
                    listener.onTypeClickListener(2);
                }
                break;
            case R.id.lin_popuSortTv4:
                if (listener != null) {
                    listener.onTypeClickListener(3);
                }
                break;
            case R.id.lin_popuSortTv5:
                if (listener != null) {
                    listener.onTypeClickListener(4);
                }
                break;
            case R.id.lin_popuSortTv6:
                if (listener != null) {
                    listener.onTypeClickListener(5);
                }
                break;
            case R.id.lin_popuSortTv7:
                if (listener != null) {
                    listener.onTypeClickListener(6);
                }
                break;
            case R.id.lin_popuSortTv8:
                if (listener != null) {
                    listener.onTypeClickListener(7);
                }
                break;
            case R.id.lin_popuSortTv9:
                if (listener != null) {
                    listener.onTypeClickListener(8);
                }
                break;
            case R.id.lin_popuSortTv10:
                if (listener != null) {
                    listener.onTypeClickListener(9);
                }
                break;
        }
    }

    /**
     * First anchors the popup below dropView. Then it reads the root's on-screen position and
     * calls showAtLocation with x set to the root's right edge minus 20 px and the same y.
     */
    public void show() {
        showAsDropDown(dropView);
        int location[] = new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView, 0,
                location[0] + mRootView.getWidth() - 20, location[1]);
    }
}
