/*
 * Fills grid cells from MerchantGridBean.DataBean items with a name and an icon, reusing the
 * item_encounter_grid layout. The item list and context live in MyBaseAdapter and are read back
 * through getItem and getContext. A new cell gets a ViewHolder that tags itself onto the view, and
 * a recycled cell reads that tag back.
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

/**
 * 特色商品
 */

public class FeaturedProductsGridAdapter extends MyBaseAdapter<MerchantGridBean.DataBean> {

    public FeaturedProductsGridAdapter(Context context, List<MerchantGridBean.DataBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder constructor sets itself as the view's tag, so a view recycled from this
        // adapter already carries its holder.
        if (convertView == null) {
            convertView = inflate(R.layout.item_encounter_grid);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchantGridBean.DataBean item = getItem(position);
        holder.title.setText(item.getName());
        // The icon path is joined to the fixed host prefix with no separator. A failed load shows
        // icon_img_load_style1.
        String url = item.getIcon();
        Glide.with(getContext()).load("http://panda.example" + url)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;

        public ViewHolder(View v) {
            img = (ImageView) getView(v, R.id.item_img);
            title = (TextView) getView(v, R.id.item_title);
            v.setTag(this);
        }
    }
}
