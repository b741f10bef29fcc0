/*
 * Fills list rows with SearchListBean titles and shows which entry is highlighted. An entry whose
 * isHide is true gets a visible border view, a grey row background and a selected title, and every
 * title is centred. Rows are recycled through a ViewHolder kept in the view's tag.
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

public class SearchListAdapter extends MyBaseAdapter<SearchListBean> {
    public SearchListAdapter(Context context, List<SearchListBean> data) {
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
        SearchListBean bean = getItem(position);
        holder.title.setText(bean.getTitle());
        // The false branch restores the white background, hidden border and unselected title, so a
        // recycled row drops an earlier highlight.
        if (bean.isHide()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.title.setSelected(true);
        } else {
            holder.border.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.title.setSelected(false);
        }
        holder.title.setGravity(Gravity.CENTER);
        // City entries also get a grey background on the title itself, on top of the row
        // background set above.
        if (bean.isCity()) {
            holder.title.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView title, border;

        public ViewHolder(View v) {
            border = (TextView) getView(v, R.id.item_list_city_border);
            title = (TextView) getView(v, R.id.item_list_tv);
            layout = (RelativeLayout) getView(v, R.id.layout);
            v.setTag(this);
        }
    }
}
