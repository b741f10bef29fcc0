/*
 * Renders IndexListBean items in a list view, switching each row's icon and title colour by the
 * bean's selection flag. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.IndexListBean;

import java.util.List;

public class IndexListAdapter extends MyBaseAdapter<IndexListBean> {

    public IndexListAdapter(Context context, List<IndexListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder built
        // earlier is read back from the tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_index_city);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndexListBean bean = getItem(position);
        // Both branches set the image and the colour, so a recycled row never keeps the previous
        // item's selected look.
        if (bean.isSelect()) {
            holder.img.setImageResource(bean.getBg2());
            holder.title.setTextColor(Color.parseColor("#00d3aa"));
        } else {
            holder.img.setImageResource(bean.getBg1());
            holder.title.setTextColor(Color.parseColor("#222222"));
        }
        holder.title.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;

        public ViewHolder(View v) {
            img = getView(v, R.id.image);
            title = getView(v, R.id.tv_title);
            // Storing the holder as the tag is what lets getView skip the view lookups on reuse.
            v.setTag(this);
        }
    }
}
