/*
 * Shows a full-screen popup listing the given line types and reports the tapped entry through
 * OnSortListener. The constructor builds the list once. Callers then set a listener and call
 * show(). Picking a row, or tapping the root view outside the list, closes the popup.
 */
package com.melmenia.pdlx.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LineTypeAdapter;
import com.melmenia.pdlx.bean.LineTypeBean;

import java.util.List;

public class LineTypePopWin extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private View dropView, mRootView;
    private OnSortListener listener;
    public void setListener(OnSortListener listener) {
        this.listener = listener;
    }
    private LineTypeAdapter adapter;
    /**
     * Backs both the adapter and onItemClick, so the positions the ListView reports index straight
     * into this list.
     */
    private List<LineTypeBean.DataBean> list;

    public LineTypePopWin(Context context, View dropView, List<LineTypeBean.DataBean> list) {
        this.context = context;
        this.dropView = dropView;
        this.list = list;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_win_sort, null);

        ListView listView= (ListView) mRootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        mRootView.setOnClickListener(this);
        if (adapter==null){
            adapter=new LineTypeAdapter(context,list);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        // Focusable and outside-touchable, with a background drawable set, so a tap outside the
        // content can close the popup.
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public void show() {
        // Anchors the popup under dropView, then reads the root view's screen coordinates and
        // passes them to showAtLocation, shifted right by the root's width minus 20 pixels.
        this.showAsDropDown(dropView);

        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);// 获取在屏幕上的绝对坐标

        this.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0] + mRootView.getWidth() - 20, location[1]);
    }

    public interface OnSortListener {
        void onSortSelect(String type,String id,int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, or an empty list, a tap does nothing and the popup stays open. The
        // id becomes a String by concatenation, so an id of 7 arrives as "7".
        if (listener!=null&& MyUtil.isNoEmpty(list)){
            listener.onSortSelect(list.get(position).getName(),list.get(position).getId()+"",position);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
