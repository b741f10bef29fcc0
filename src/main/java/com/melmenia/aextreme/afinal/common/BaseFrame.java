package com.melmenia.aextreme.afinal.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.pdlx.R;

/**
 * The frame shared by BaseActivity and BaseFragment: a header bar over the content layout, with a
 * no-network view that covers the content once shown.
 */
final class BaseFrame {

    final View root, header;
    final ImageView left, right;
    final TextView title, rightTxt;

    BaseFrame(View root, int layoutId, View.OnClickListener listener) {
        this.root = root;
        LayoutInflater.from(root.getContext())
                .inflate(layoutId, (ViewGroup) root.findViewById(R.id.afinal_content), true);
        header = root.findViewById(R.id.afinal_header);
        left = (ImageView) root.findViewById(R.id.afinal_header_left);
        right = (ImageView) root.findViewById(R.id.afinal_header_right);
        title = (TextView) root.findViewById(R.id.afinal_header_title);
        rightTxt = (TextView) root.findViewById(R.id.afinal_header_right_txt);
        left.setOnClickListener(listener);
        right.setOnClickListener(listener);
        rightTxt.setOnClickListener(listener);
    }

    void showIcon(ImageView icon, int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
    }

    void showRightTxt(int stringRes) {
        rightTxt.setText(stringRes);
        rightTxt.setVisibility(View.VISIBLE);
    }

    void showNoInternet(String text, int drawableRes) {
        ((ImageView) root.findViewById(R.id.afinal_no_internet_img)).setImageResource(drawableRes);
        ((TextView) root.findViewById(R.id.afinal_no_internet_txt)).setText(text);
        root.findViewById(R.id.afinal_no_internet).setVisibility(View.VISIBLE);
    }

    /** Returns true when the click was on the header's right icon or text. */
    boolean isRight(View v) {
        return v == right || v == rightTxt;
    }
}
