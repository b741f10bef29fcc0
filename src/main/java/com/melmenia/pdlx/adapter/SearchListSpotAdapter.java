/*
 * Fills list rows for the scenic spots of a search result and shares the item_list_city layout
 * with the city list. getView reuses a ViewHolder kept in the view's tag, sets the spot title
 * centred, and marks an entry whose isHide is true with a visible border and a selected title.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.SearchListBean;

import java.util.List;

public class SearchListSpotAdapter extends MyBaseAdapter<SearchListBean.Scenic> {
    public SearchListSpotAdapter(Context context, List<SearchListBean.Scenic> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflate(R.layout.item_list_city);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchListBean.Scenic bean = getItem(position);
        holder.title.setText(bean.getTitle());
        // Both branches give the title the same grey background. They differ only in whether the
        // border shows and whether the title is selected.
        if (bean.isHide()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.title.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.title.setSelected(true);
        } else {
            holder.border.setVisibility(View.GONE);
            holder.title.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.title.setSelected(false);
        }
        holder.title.setGravity(Gravity.CENTER);
        // For city entries the whole row layout turns grey, not the title as in SearchListAdapter.
        if (bean.isCity()) {
            holder.layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView title, border;
        RelativeLayout layout;

        /**
         * Looks up the border, title and layout views once and stores itself as the row's tag for
         * reuse.
         */
        public ViewHolder(View v) {
            border = (TextView) getView(v, R.id.item_list_city_border);
            title = (TextView) getView(v, R.id.item_list_tv);
            layout = (RelativeLayout) getView(v, R.id.layout);
            v.setTag(this);
        }
    }
}
