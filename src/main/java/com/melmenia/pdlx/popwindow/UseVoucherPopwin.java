/*
 * Presents a full-screen voucher picker whose content slides up from the bottom of an activity,
 * letting the user choose one voucher from the list passed in. The adapter gets that same list and
 * reports taps back here. A tap marks only that voucher as checked, slides the sheet away and
 * forwards the index to OnVoucherPickListener. The delete button also slides the sheet away,
 * reporting the last chosen index if one exists. The adapter's no-voucher callback is forwarded to
 * the listener unchanged.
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
import com.melmenia.pdlx.adapter.VoucherListAdapter;
import com.melmenia.pdlx.bean.PopUseVoucherBean;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class UseVoucherPopwin extends PopupWindow implements View.OnClickListener, VoucherListAdapter.OnItemClickListener {
    private View mContainerV, mRootView;
    private ImageView delete;
    private XRecyclerView listView;
    private OnVoucherPickListener listener;
    private VoucherListAdapter adapter;
    /**
     * Shared with the adapter, so check flags set here show up after notifyDataSetChanged.
     */
    private List<PopUseVoucherBean> data;
    private Context context;
    /**
     * Index of the chosen voucher, or -1 while nothing has been picked. onClick reports it only
     * when it is not -1.
     */
    private int position = -1;
    private int lastPos = -1;
    private boolean isFirst =true;

    public UseVoucherPopwin(Context context, List<PopUseVoucherBean> data) {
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
        position = -1;
        lastPos = -1;
        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        listView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh is turned off; the list shows only the data passed to the constructor.
        listView.setPullRefreshEnabled(false);
        adapter = new VoucherListAdapter(data);
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Slides the container up from one full height of itself below its final place (Y goes
            // from 1 to 0, relative to itself) over 200 ms. The window is shown before the
            // animation starts, so the container is attached when it runs. A null activity shows
            // nothing.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            trans.setDuration(200);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mContainerV.startAnimation(trans);

        }
    }

    public void dismissPopWin() {
        // Reverse slide, from 0 to 1 of the container's height. The window is dismissed only when
        // the animation ends; dismissing at once would remove the container before it moves.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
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
        // After the slide-out starts, a pick is reported only if an item was chosen earlier; with
        // position at -1 the sheet closes without calling the listener.
        if (v == mRootView || v == delete) {
            dismissPopWin();
            if (listener != null && position != -1) {
                listener.onVoucherPickConfirm(position);
            }
        }
    }

    public void setListener(OnVoucherPickListener listener) {
        this.listener = listener;
    }

    public interface OnVoucherPickListener {
        void onVoucherPickConfirm(int position);

        void onNoUserClickListener();
    }

    @Override
    public void onItemClickListener(int position) {
        this.position = position;
        //只选中被点击的一项，取消其他项的选中状态
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).setCheak(true);
            } else
                data.get(i).setCheak(false);
        }
        adapter.notifyDataSetChanged();
        dismissPopWin();
        listener.onVoucherPickConfirm(position);
    }

    @Override
    public void onNoUserClickListener() {
        // Slides the sheet out and passes the adapter's no-voucher signal straight on to the
        // caller's listener.
        dismissPopWin();
        listener.onNoUserClickListener();
    }

}
