/*
 * Binds SearchBean suggestions to single-text ListView rows.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.SearchBean;

import java.util.List;

/**
 * One text row per search suggestion.
 */
public class SearchAdapter extends MyBaseAdapter<SearchBean> {
    public SearchAdapter(Context context, List<SearchBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_search);
        }
        // This adapter uses no ViewHolder, so the title view is looked up on every bind, and a
        // recycled row just gets its text replaced.
        TextView content = getView(convertView, R.id.tv_title);
        content.setText(getItem(position).getContent());
        return convertView;
    }
}
