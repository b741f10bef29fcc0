/*
 * Shows a full-screen bottom popup listing PopEncounterBean items in an XRecyclerView with
 * pull-to-refresh turned off. When the adapter reports a tap on an item, the popup stores that
 * position, slides out and passes the position to an OnVoucherPickListener. The delete button also
 * slides the popup out, and it reports the stored position only if an item has been picked before.
 * Both directions use a 200 ms slide, and dismiss runs when the slide out ends.
 */
package com.melmenia.pdlx.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.EncounterTypeListAdapter;
import com.melmenia.pdlx.bean.PopEncounterBean;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class EncounterTypePopwin extends PopupWindow implements View.OnClickListener, EncounterTypeListAdapter.OnItemClickListener {
    private Context context;
    private List<PopEncounterBean> data;
    private View mRootView;
    private View mContainerV;

    private ImageView delete;
    private XRecyclerView listView;
    private EncounterTypeListAdapter adapter;
    /**
     * Last picked item position; -1 means nothing has been picked yet.
     */
    private int position = -1;
    private int lastPos = -1;
    private boolean isFirst = true;

    public EncounterTypePopwin(Context context, List<PopEncounterBean> data) {
        this.context = context;
        this.data = data;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_use_voucher, null);
        mContainerV = mRootView.findViewById(R.id.container_view);
        listView = (XRecyclerView) mRootView.findViewById(R.id.pop_list_view);
        delete = (ImageView) mRootView.findViewById(R.id.pop_voucher_delete);
        delete.setOnClickListener(this);

        // Reset so a new instance starts with no pick.
        position = -1;
        lastPos = -1;

        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The list is laid out vertically by LinearLayoutManager. Pull-to-refresh is turned off,
        // so the list cannot be refreshed by pulling.
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setPullRefreshEnabled(false);
        adapter = new EncounterTypeListAdapter(data);
        listView.setAdapter(adapter);
        // The popup registers itself with the adapter, so item taps arrive in onItemClickListener.
        adapter.setListener(this);
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Y runs from one container height to zero, so the container slides up from below its
            // resting place.
            TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(200);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        trans.setDuration(200);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        mContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        // position survives across shows of the same instance, so after one pick, closing with
        // delete reports that same position again.
        if (v == mRootView || v == delete) {
            dismissPopWin();
            if (listener != null && position != -1) {
                listener.onVoucherPickConfirm(position);
            }
        }
    }


    private OnVoucherPickListener listener;

    /**
     * Must be set before a list item is tapped; the delete path checks for null.
     */
    public void setListener(OnVoucherPickListener listener) {
        this.listener = listener;
    }

    public interface OnVoucherPickListener {
        void onVoucherPickConfirm(int position);
    }

    @Override
    public void onItemClickListener(int position) {
        // Stored first so a later close through onClick can report the same pick.
        this.position = position;
        dismissPopWin();
        listener.onVoucherPickConfirm(position);
    }
}
