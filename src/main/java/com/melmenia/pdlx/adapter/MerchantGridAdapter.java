/*
 * Fills grid cells with each MerchantGridBean.DataBean's name and an icon loaded by Glide, reusing
 * cells through a holder kept as the view tag.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MerchantGridBean;

import java.util.List;

public class MerchantGridAdapter extends MyBaseAdapter<MerchantGridBean.DataBean> {

    public MerchantGridAdapter(Context context, List<MerchantGridBean.DataBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when convertView is missing; recycled cells return their holder
        // from the tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_merchat_grid);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchantGridBean.DataBean bean = getItem(position);
        holder.title.setText(bean.getName());
        String icon = bean.getIcon();
        // The icon path is appended to a fixed host prefix, and icon_img_load_style1 is shown when
        // loading fails.
        Glide.with(getContext())
                .load("http://panda.example"+icon)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;

        public ViewHolder(View v) {
            img = getView(v, R.id.item_img);
            title = getView(v, R.id.item_title);
            // getView's getTag cast depends on this holder being stored on the view.
            v.setTag(this);
        }
    }
}
