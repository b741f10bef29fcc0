/*
 * Shows a dropdown list of seven options below an anchor view. Tapping an option closes the popup
 * and reports the option's index, 0 to 6, to an OnDateClickListener. The background drawable
 * together with outside touch lets a tap outside the list close the popup.
 */
package com.melmenia.pdlx.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melmenia.pdlx.R;

public class CharaScreenPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Anchor view; show places the popup below it.
     */
    private View dropView;
    private View mRootView;

    public CharaScreenPopwin(Context context, View dropView) {
        this.context = context;
        this.dropView = dropView;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.popwind_chara_scres, null);
        mRootView.findViewById(R.id.lin_popuSortTv1).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv2).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv3).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv4).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv5).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv6).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv7).setOnClickListener(this);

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

    /**
     * Callback that receives the index of the tapped option.
     */
    public interface OnDateClickListener {
        void onDateClickListener(int position);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the index is reported, so the listener runs with the menu
        // already closed.
        dismiss();
        switch (v.getId()) {
            // The ids map in order to indexes 0 to 6. For example, lin_popuSortTv4 reports 3.
            case R.id.lin_popuSortTv1:
                if (listener != null) {
                    listener.onDateClickListener(0);
                }
                break;
            case R.id.lin_popuSortTv2:
                if (listener != null) {
                    listener.onDateClickListener(1);
                }
                break;
            case R.id.lin_popuSortTv3:
                if (listener != null) {
                    listener.onDateClickListener(2);
                }
                break;
            case R.id.lin_popuSortTv4:
                if (listener != null) {
                    listener.onDateClickListener(3);
                }
                break;
            case R.id.lin_popuSortTv5:
                if (listener != null) {
                    listener.onDateClickListener(4);
                }
                break;
            case R.id.lin_popuSortTv6:
                if (listener != null) {
                    listener.onDateClickListener(5);
                }
                break;
            case R.id.lin_popuSortTv7:
                if (listener != null) {
                    listener.onDateClickListener(6);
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
