/*
 * Shows the name of each LineTypeBean.DataBean in a plain list row, recycling rows through a
 * holder stored as the view tag.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.LineTypeBean;

import java.util.List;

public class LineTypeAdapter extends MyBaseAdapter<LineTypeBean.DataBean> {

    public LineTypeAdapter(Context context, List<LineTypeBean.DataBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = inflate(R.layout.item_sort);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LineTypeBean.DataBean bean = getItem(position);
        holder.name.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;

        public ViewHolder(View v) {
            name = getView(v, R.id.item_name);
            // Tagging the view here is what makes the getTag cast in getView work.
            v.setTag(this);
        }
    }
}
