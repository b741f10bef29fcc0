/*
 * Fills a list row with a shortened city label for each PickCityBean and reuses recycled rows
 * through a ViewHolder kept in the view's tag. The text colour depends on the type given at
 * construction: 1 gives dark text and any other value gives grey.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.PickCityBean;

import java.util.List;

public class PickCityAdapter extends MyBaseAdapter<PickCityBean> {
    private int type;

    public PickCityAdapter(Context context, List<PickCityBean> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // The ViewHolder constructor stores itself as the new row's tag, and the else branch
            // reads it back from a recycled row.
            convertView = inflate(R.layout.item_city_txt);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PickCityBean bean = getItem(position);
        String s = bean.getText();
        // Names longer than five characters keep their first two characters plus a fixed suffix,
        // so a 6-character name becomes 3 characters. Names of up to five characters stay whole,
        // since substring(0, length) returns the full string. An empty name also passes through
        // unchanged.
        if (s.length() > 5) {
            s = s.substring(0, 2) + "州";
        } else {
            s = s.substring(0, s.length());
        }
        holder.title.setText(s);
        if (type == 1) {
            holder.title.setTextColor(Color.parseColor("#1a1a1a"));
        } else {
            holder.title.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;

        public ViewHolder(View v) {
            title = (TextView) getView(v, R.id.tv_title);
            v.setTag(this);
        }
    }

}
