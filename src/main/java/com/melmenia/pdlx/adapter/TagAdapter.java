/*
 * Binds TagBean chips in a list, styles each by its selected flag, and reports taps on the chip
 * text to the listener given at construction, which must be non-null. The adapter never changes
 * the flag itself. The caller updates the bean and redraws the list to show the new style.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TagBean;

import java.util.List;

/**
 * Tag chips. A selected tag (isFlag) is drawn filled; a tap reports the position and the tag's
 * current flag, and the caller flips it.
 */
public class TagAdapter extends MyBaseAdapter<TagBean> {
    private OnClickListener listener;

    public interface OnClickListener {
        void OnClickListener(int position, boolean flag);
    }

    public TagAdapter(Context context, List<TagBean> data, OnClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_tag);
        }
        TextView name = getView(convertView, R.id.tv_title);
        final TagBean bean = getItem(position);
        name.setText(bean.getName());
        // Selected chips get the highlight fill with white text; the others get a light grey fill
        // with dark grey text.
        if (bean.isFlag()) {
            name.setBackgroundColor(Color.parseColor("#00d3aa"));
            name.setTextColor(Color.WHITE);
        } else {
            name.setBackgroundColor(Color.parseColor("#eeeeee"));
            name.setTextColor(Color.parseColor("#666666"));
        }
        // The click is bound on the text view, not the whole row, and the flag passed is the
        // bean's value at tap time.
        name.setOnClickListener(v -> listener.OnClickListener(position, bean.isFlag()));
        return convertView;
    }
}
