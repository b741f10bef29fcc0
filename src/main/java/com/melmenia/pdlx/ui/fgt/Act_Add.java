/*
 * Shows a menu of six entries in two layouts that slide up and blink in on open, while the cancel
 * icon turns a quarter turn. Each entry starts another screen. t5 and t6 open LocalTypeAct with
 * category 2 and 1. Cancel slides both layouts away, hides the icon and finishes the activity when
 * the slide ends.
 */
package com.melmenia.pdlx.ui.fgt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.MoreAct;
import com.melmenia.pdlx.ui.act.insc.LocalTypeAct;
import com.melmenia.pdlx.ui.fgt.findfrg.Frg_Active;
import com.melmenia.pdlx.ui.fgt.findfrg.Frg_Encounter;
import com.melmenia.pdlx.ui.fgt.findfrg.Frg_TravelCircle;

public class Act_Add  extends BaseAct {

    /**
     * Both layouts always get the same in and out animations.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private ImageView cancel;

    @Override
    public int initLayoutId() {
        return R.layout.act_add;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.t1);
        getViewAndClick(R.id.t2);
        getViewAndClick(R.id.t3);
        getViewAndClick(R.id.t4);
        getViewAndClick(R.id.t5);
        getViewAndClick(R.id.t6);
        cancel = (ImageView) getViewAndClick(R.id.cancel);
        layout1 = (LinearLayout) getView(R.id.layout1);
        layout2 = (LinearLayout) getView(R.id.layout2);

    }

    @Override
    public void initData() {
        // Both layouts start 400dp below their laid-out place and move up together.
        animIn(layout1);
        animIn(layout2);
        animRotate(cancel);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                animOut(layout1);
                animOut(layout2);
                // GONE at once, so cancel cannot be tapped again while the slide-out runs.
                cancel.setVisibility(View.GONE);
                break;
            case R.id.t1:
                startAct(Frg_TravelCircle.class);
                break;

            case R.id.t2:
                startAct(Frg_Active.class);
                break;

            case R.id.t3:
                startAct(Frg_Encounter.class);
                break;

            case R.id.t4:
                startAct(MoreAct.class);
                break;

            case R.id.t5:
                Intent intent3 = new Intent();
                // cate_id is an int, and type is the same number as a string. t6 below passes 1
                // and "1".
                intent3.putExtra("cate_id", 2);
                intent3.putExtra("type", "2");
                startAct(intent3, LocalTypeAct.class);
                break;
            case R.id.t6:
                Intent intent = new Intent();
                intent.putExtra("cate_id", 1);
                intent.putExtra("type", "1");
                startAct(intent, LocalTypeAct.class);
                break;
        }
    }

    /**
     * 进场所以按钮动画
     */
    private void animIn(View vi) {
        // Moves from 400dp below, converted to pixels by MyUtil.dip2px, up to translationY 0 over
        // 500 ms.
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(vi, "translationY",
                new float[]{MyUtil.dip2px(context, 400), 0});
        // Alpha goes 1 to 0 to 1 in the same 500 ms, so the view blinks out and back while it
        // rises.
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(vi, "alpha",
                new float[]{1f, 0f, 1f});
        animator1.setDuration(500);
        animator2.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() starts the slide and the fade at the same moment.
        animatorSet.play(animator1).with(animator2);
        animatorSet.start();
    }

    /**
     * 退出所以按钮动画
     */
    private void animOut(View vi) {
        // Reverse slide from place to 400dp below. Alpha dips only to 0.5 and ends at 1, so the
        // view is opaque as it leaves.
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(vi, "translationY",
                new float[]{0, MyUtil.dip2px(context, 400)});
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(vi, "alpha",
                new float[]{1f, 0.5f, 1f});

        animator1.setDuration(500);
        animator2.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.start();
        // Attached after start but before the 500 ms end, so onAnimationEnd still fires. Cancel
        // calls animOut twice, so finish() is called once per layout.
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 角度变化
     */
    private void animRotate(View view) {
        // Turns from 0 to 90 degrees over one second and stays at 90.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view,
                "rotation", new float[]{0f, 90f});
        rotate.setDuration(1000);
        rotate.start();
    }

}
