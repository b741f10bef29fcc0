/*
 * Builds a full-width dropdown from the popwind_screen layout with seven tappable rows. A tap on a
 * row becomes a zero-based index for OnDateClickListener. The constructor inflates the layout and
 * points all seven rows at this class's onClick. The caller then sets a listener and calls show()
 * to place the popup under the anchor view. Every row tap closes the popup before the index is
 * reported.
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

public class ProductScreenPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View dropView, mRootView;
    private OnDateClickListener listener;

    public ProductScreenPopwin(Context context, View dropView) {
        this.context = context;
        this.dropView = dropView;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.popwind_screen, null);
        // All seven rows share this one click handler, which tells them apart by view id.
        mRootView.findViewById(R.id.lin_popuSortTv1).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv2).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv3).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv4).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv5).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv6).setOnClickListener(this);
        mRootView.findViewById(R.id.lin_popuSortTv7).setOnClickListener(this);

        this.setTouchable(true);
        this.setFocusable(true);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height wraps the content, so the window covers only the menu rather than the full screen
        // height.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        // The popup closes before the switch, so the listener runs after dismissal. Rows map in
        // order to 0 through 6; for example, lin_popuSortTv3 reports 2. With no listener set, a
        // tap only closes the popup.
        this.dismiss();
        switch (v.getId()) {
            case R.id.lin_popuSortTv1:
                if (listener!=null){
                    listener.onDateClickListener(0);
                }
                break;
            case R.id.lin_popuSortTv2:
                if (listener!=null){
                    listener.onDateClickListener(1);
                }
                break;
            case R.id.lin_popuSortTv3:
                if (listener!=null){
                    listener.onDateClickListener(2);
                }
                break;
            case R.id.lin_popuSortTv4:
                if (listener!=null){
                    listener.onDateClickListener(3);
                }
                break;
            case R.id.lin_popuSortTv5:
                if (listener!=null){
                    listener.onDateClickListener(4);
                }
                break;
            case R.id.lin_popuSortTv6:
                if (listener!=null){
                    listener.onDateClickListener(5);
                }
                break;
            case R.id.lin_popuSortTv7:
                if (listener!=null){
                    listener.onDateClickListener(6);
                }
                break;
            default:

                break;
        }
    }
    public void show() {
        // Shown first under dropView. The root's on-screen coordinates then feed a showAtLocation
        // call, offset right by the root width minus 20 pixels.
        this.showAsDropDown(dropView);

        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);// 获取在屏幕上的绝对坐标

        this.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0] + mRootView.getWidth() - 20, location[1]);
    }
    public interface OnDateClickListener{
        /**
         * Receives the zero-based index of the tapped row: 0 for the first row up to 6 for the
         * seventh.
         */
        void onDateClickListener(int position);
    }
}
