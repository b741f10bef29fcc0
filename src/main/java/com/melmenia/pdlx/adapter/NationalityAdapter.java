/*
 * Binds NationlityBean rows for a ListView, each showing a flag drawable and three text fields.
 * Each new row gets a ViewHolder stored as its tag, and recycled rows reuse it, so each row looks
 * up its views once, not on every bind.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.NationlityBean;

import java.util.List;

/**
 * Country rows: flag, Chinese name, English name and the telephone area code.
 */
public class NationalityAdapter extends MyBaseAdapter<NationlityBean> {
    public NationalityAdapter(Context context, List<NationlityBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_nationality);
            holder = new ViewHolder(convertView);
        } else {
            // The cast holds because every convertView passed back was inflated here and tagged by
            // the ViewHolder constructor.
            holder = (ViewHolder) convertView.getTag();
        }
        NationlityBean bean = getItem(position);
        // getIconRes is a drawable resource id, set directly with no image loading.
        holder.icon.setImageResource(bean.getIconRes());
        holder.name.setText(bean.getName());
        holder.enName.setText(bean.getEnName());
        holder.areaCode.setText(bean.getAreaCode());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView enName;
        TextView areaCode;

        public ViewHolder(View v) {
            icon = getView(v, R.id.nationality_icon);
            name = getView(v, R.id.nationality_name);
            enName = getView(v, R.id.nationality_en_name);
            areaCode = getView(v, R.id.nationality_area_code);
            v.setTag(this);
        }
    }
}
