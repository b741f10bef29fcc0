/*
 * Resizes a view to the full screen width with a height of 0.6 times that width, by rewriting its
 * existing layout params.
 */
package com.melmenia.pdlx.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.aextreme.afinal.utils.Debug;

public class ImgUtil {
    public static void setLayoutWidthAndHeight(Context context,View view){
        /**
         * 宽度占满屏幕，高度为屏幕宽度的0.6
         */
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width2 = dm.widthPixels;
        int height2 = dm.heightPixels;
        // getLayoutParams must not return null here, so the view needs layout params, e.g. from
        // being inflated in a parent, before this call.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates: 1080 pixels wide gives 648, and 1081 gives 648.6, which is also
        // stored as 648.
        params.height = (int)(width2*0.6);
        params.width = width2;
        Debug.e("----" + params.height + "----" + width2);
        view.setLayoutParams(params);
    }
}
