/*
 * Shows a full-screen popup where the user enters a receiver name, address and phone to redeem the
 * goods item whose id is passed to the constructor. showPopWin slides the form container up from
 * the bottom, and dismissPopWin slides it back down before closing the window. Confirm reads the
 * trimmed fields and hands them to post, which validates them in order and sends the request with
 * a cached token. A global layout listener registered in init scrolls the container while the soft
 * keyboard covers the form.
 */
package com.melmenia.pdlx.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

public class AddressPopWin extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private View mContainerV;

    private TextView cancel, confirm;
    private Context context;
    private EditText name, address, phone;
    private View layout_item;
    /**
     * Goods id sent as goods_id when the form is submitted.
     */
    private String id;

    /**
     * The context is used for inflation, string resources, toasts and the HTTP client, so it must
     * stay valid while the popup is shown.
     */
    public AddressPopWin(Context context, String id) {
        this.context = context;
        this.id = id;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_win_address, null);
        cancel = (TextView) mRootView.findViewById(R.id.addr_cancel);
        confirm = (TextView) mRootView.findViewById(R.id.addr_confirm);
        name = (EditText) mRootView.findViewById(R.id.addr_name);
        address = (EditText) mRootView.findViewById(R.id.addr_addr);
        phone = (EditText) mRootView.findViewById(R.id.addr_phone);

        mContainerV = mRootView.findViewById(R.id.container_view);
        layout_item = mRootView.findViewById(R.id.layout_item);


        // The root fills the whole window because of the MATCH_PARENT sizes below, so a tap on it
        // that no child consumes closes the popup.
        mRootView.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);


        this.setTouchable(true);
        // Focusable so the EditTexts can take keyboard input inside the popup window.
        this.setFocusable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Registered once, at construction, so keyboard tracking is active on every show of this
        // instance.
        addLayoutListener(mContainerV, layout_item);
    }

    @Override
    public void onClick(final View v) {
        //防止快速点击
        v.setEnabled(false);
        // While the view is disabled, a second tap within 500 ms is ignored, so confirm cannot
        // fire two requests from a double tap.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 500);

        // These three checks are separate ifs, but one view can match only one of them.
        if (v == mRootView) {
            dismissPopWin();
        }
        if (v == cancel) {
            dismissPopWin();
        }
        if (v == confirm) {
            // The values are trimmed here, so input made only of spaces counts as empty in post.
            String addrName = name.getText().toString().trim();
            String addrAddr = address.getText().toString().trim();
            String addrPhone = phone.getText().toString().trim();
            post(addrName, addrAddr, addrPhone);
        }
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Y runs from one container height down to zero, so the container starts just below
            // its resting place and slides up into view.
            TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);

            // The window is placed at the bottom of the activity's decor view, and the slide
            // starts right after it is shown.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(500);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mContainerV.startAnimation(trans);
        }
    }

    /**
     * dismiss runs in onAnimationEnd, so the container stays on screen for the whole 500 ms slide
     * out. Calling it directly would remove the window before the slide is seen.
     */
    private void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        trans.setDuration(500);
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

    /**
     * The checks run in order: name, address, phone present, then phone format. The first failure
     * shows its toast and nothing is sent. For example, a name with an empty address shows only
     * the address message.
     */
    private void post(String addrName, String addrAddr, String phone) {
        if (TextUtils.isEmpty(addrName)) {
            MyToast.show(context, context.getResources().getString(R.string.mall_integral_pop_name));
        } else if (TextUtils.isEmpty(addrAddr)) {
            MyToast.show(context, context.getResources().getString(R.string.mall_integral_pop_address));
        } else if (TextUtils.isEmpty(phone)) {
            MyToast.show(context, context.getResources().getString(R.string.mall_integral_pop_phone));
        } else if (!TextUtils.isEmpty(phone) && !MyUtil.isMobile(phone)) {
            MyToast.show(context, context.getString(R.string.tphone1));
        } else {
            // The request carries the goods id, a fixed quantity of "1", the three receiver
            // fields, and the token read from ACache under "post_token".
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("goods_id", id);
            apiHttp.put("num", "1");
            apiHttp.put("receiver_name", addrName);
            apiHttp.put("receiver_address", addrAddr);
            apiHttp.put("receiver_phone", phone);
            apiHttp.put("token", ACache.get(context).getAsString("post_token"));
            // Both outcomes close the popup. On error the message string from the callback is
            // shown as the toast text.
            apiHttp.postToString("https://service.example/api/integral-shop", this, new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    Debug.e("-------onSuccess-------" + resultData);
                    MyToast.show(context, context.getString(R.string.Exchangesuccess));
                    dismissPopWin();
                }

                @Override
                public void onError(String errors) {
                    dismissPopWin();
                    Debug.e("-------onError-------" + errors);
                    MyToast.show(context, errors);
                }
            });
        }
    }

    /**
     * main is the view that gets scrolled, and scroll is the view that must stay above the
     * keyboard. The check runs on every global layout pass of main's tree.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取main在窗体的可视区域
                main.getWindowVisibleDisplayFrame(rect);
                //获取main在窗体的不可视区域高度，在键盘没有弹起时，main.getRootView().getHeight()调节度应该和rect.bottom高度一样
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于200，则键盘显示
                if (mainInvisibleHeight > 200) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scroll.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight + MyUtil.dip2px(context, 30));
                } else {
                    //键盘隐藏
                    main.scrollTo(0, 0);
                }
            }
        });
    }
}
