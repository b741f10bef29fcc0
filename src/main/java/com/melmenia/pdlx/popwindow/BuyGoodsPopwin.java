/*
 * Shows a full-screen bottom popup for choosing a purchase quantity. showPopWin slides the
 * container up over 200 ms, and dismissPopWin slides it down before calling dismiss. The plus and
 * minus buttons change a count that starts at 1 and cannot drop below 1. Confirm passes the count
 * to an OnGoodsBuyListener, and the delete button closes the popup.
 */
package com.melmenia.pdlx.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.view.MyGridView;

public class BuyGoodsPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View mRootView;
    private View mContainerV;
    private ImageView popDelete, popImg, popPlus, popReduce;
    private TextView popTitle, popPrice, popSelect, popNumber, popConfirm;
    private MyGridView gridView;
    /**
     * Quantity shown in popNumber. It starts at 1 and is reported on confirm.
     */
    private int num = 1;

    public BuyGoodsPopwin(Context context) {
        this.context = context;
        init();
    }

    /**
     * When no listener is set, confirm does nothing.
     */
    public void setListener(OnGoodsBuyListener listener) {
        this.listener = listener;
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_buy_goods, null);
        mContainerV = mRootView.findViewById(R.id.container_view);
        popDelete = (ImageView) mRootView.findViewById(R.id.pop_buy_delete);
        popImg = (ImageView) mRootView.findViewById(R.id.pop_buy_img);
        popPlus = (ImageView) mRootView.findViewById(R.id.pop_buy_plus);
        popReduce = (ImageView) mRootView.findViewById(R.id.pop_buy_reduce);
        popTitle = (TextView) mRootView.findViewById(R.id.pop_buy_title);
        popPrice = (TextView) mRootView.findViewById(R.id.pop_buy_price);
        popSelect = (TextView) mRootView.findViewById(R.id.pop_buy_select);
        popNumber = (TextView) mRootView.findViewById(R.id.pop_buy_number);
        popConfirm = (TextView) mRootView.findViewById(R.id.pop_buy_confirm);
        gridView = (MyGridView) mRootView.findViewById(R.id.pop_buy_grid);

        popDelete.setOnClickListener(this);
        popPlus.setOnClickListener(this);
        popReduce.setOnClickListener(this);
        popConfirm.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Y runs from one container height to zero, so the container slides up from below its
            // resting place.
            TranslateAnimation trans = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                    0, 0);
            trans.setDuration(200);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mContainerV.startAnimation(trans);
        }
    }

    /**
     * Public, so a caller can close the popup itself, for example after onBuyConfirm. The window
     * is dismissed only when the slide out ends.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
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
        if (v == mRootView) {
            dismissPopWin();
        }
        // Dispatch is by view id, so each of the four registered buttons reaches exactly one case.
        switch (v.getId()) {
            case R.id.pop_buy_confirm:
                if (listener != null) {
                    // The current count is passed on and the popup stays open.
                    listener.onBuyConfirm(num);
                }
                break;
            case R.id.pop_buy_delete:
                dismissPopWin();
                break;
            case R.id.pop_buy_plus:
                num++;
                // The int count is turned into display text by concatenating it with an empty
                // string.
                popNumber.setText("" + num);
                break;
            case R.id.pop_buy_reduce:
                // Floor at 1: taps go 3 → 2 → 1, and further taps on reduce leave the count at 1.
                if (num != 1) {
                    num--;
                    popNumber.setText("" + num);
                }
                break;
        }
    }

    private OnGoodsBuyListener listener;

    /**
     * Callback that receives the chosen quantity when the user confirms.
     */
    public interface OnGoodsBuyListener {
        public void onBuyConfirm(int count);
    }
}
