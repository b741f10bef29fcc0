/*
 * Fills a list row for each registered person with name, phone, ID card number, remark and a
 * person-type label. Rows are recycled through a ViewHolder stored in the view's tag, so getView
 * inflates only when convertView is null.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.RegistrationBean;

import java.util.List;

public class RegistrastrationListAdapter extends MyBaseAdapter<RegistrationBean> {
    public RegistrastrationListAdapter(Context context, List<RegistrationBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflate(R.layout.item_confirmregistration_usr);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegistrationBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        holder.idcard.setText(bean.getIdcard());
        holder.remark.setText(bean.getRemark());
        // An is_child of "0" selects the first fixed label and any other value selects the second.
        // The comparison calls equals on the value, so a null is_child throws. Each branch logs
        // the raw value through Debug.e before setting the text.
        if (bean.getIs_child().equals("0")) {
            Debug.e("------type-uu---" + bean.getIs_child());
            holder.type.setText("成人");
        } else {
            Debug.e("------type-rrr---" + bean.getIs_child());
            holder.type.setText("儿童");
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView idcard;
        TextView remark;
        TextView type;

        /**
         * Finds the five TextViews once and attaches itself as the row's tag so getView can read
         * it back for a recycled row.
         */
        public ViewHolder(View v) {
            name = (TextView) getView(v, R.id.confirmre_name);
            phone = (TextView) getView(v, R.id.confirmre_phone);
            idcard = (TextView) getView(v, R.id.confirmre_idcard);
            remark = (TextView) getView(v, R.id.confirmre_remark);
            type = (TextView) getView(v, R.id.type);
            v.setTag(this);
        }
    }
}
