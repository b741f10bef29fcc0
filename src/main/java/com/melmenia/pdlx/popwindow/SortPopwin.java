/*
 * Builds a full-width dropdown from the popu_sort layout whose seven rows each map to a fixed
 * index, and sends that index to OnTypeClickListener. The constructor inflates the layout and
 * hooks every row to onClick. The caller sets a listener and then calls show() to open the popup
 * beneath the anchor view. A row tap always closes the popup before the index is passed on.
 */
package com.melmenia.pdlx.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melmenia.pdlx.R;

public class SortPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View dropView, mRootView;
    private OnTypeClickListener listener;

    public SortPopwin(Context context, View dropView) {
        this.context = context;
        this.dropView = dropView;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.popu_sort, null);
        // Every row uses this class as its click listener; onClick picks the branch from the view
        // id.
        mRootView.findViewById(R.id.lin_popuSortTv1).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv2).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv3).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv4).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv5).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv6).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv7).setOnClickListener(this);

        this.setTouchable(true);
        this.setFocusable(true);
        // A background drawable set together with outside-touchable and focusable allows an
        // outside tap to close the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window wraps its content height, so it covers only the menu rather than the full
        // screen height.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        // Closing comes first, so the listener runs once the popup is gone. Rows map in order to 0
        // through 6; for example, lin_popuSortTv1 gives 0. With no listener set, only the
        // dismissal happens.
        this.dismiss();
        switch (v.getId()) {
            case R.id.lin_popuSortTv1:
                if (listener!=null){
                    listener.onTypeClickListener(0);
                }
                break;
            case R.id.lin_popuSortTv2:
                if (listener!=null){
                    listener.onTypeClickListener(1);
                }
                break;
            case R.id.lin_popuSortTv3:
                if (listener!=null){
                    listener.onTypeClickListener(2);
                }
                break;
            case R.id.lin_popuSortTv4:
                if (listener!=null){
                    listener.onTypeClickListener(3);
                }
                break;
            case R.id.lin_popuSortTv5:
                if (listener!=null){
                    listener.onTypeClickListener(4);
                }
                break;
            case R.id.lin_popuSortTv6:
                if (listener!=null){
                    listener.onTypeClickListener(5);
                }
                break;
            case R.id.lin_popuSortTv7:
                if (listener!=null){
                    listener.onTypeClickListener(6);
                }
                break;
            default:

                break;
        }
    }
    public void show() {
        // Opens the popup below dropView, then calls showAtLocation at the root's screen
        // coordinates, moved right by the root width minus 20 pixels.
        this.showAsDropDown(dropView);

        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);// 获取在屏幕上的绝对坐标

        this.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0] + mRootView.getWidth() - 20, location[1]);
    }
    public interface OnTypeClickListener{
        /**
         * Gets the index of the tapped row, 0 through 6, following the row id order.
         */
        void onTypeClickListener(int position);
    }
}
