/*
 * Fills list cells of item_frg_more from FragMoreBean items, each with an image and a title. A new
 * cell gets a ViewHolder that tags itself onto the view, and a recycled cell reads it back, so the
 * child lookups happen once per view. Items come from MyBaseAdapter's getItem. The data and
 * context fields here hold the same references that are passed to the super constructor.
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
import com.melmenia.pdlx.bean.FragMoreBean;

import java.util.List;

/**
 * 更多数据
 */

public class FragMoreAdapter extends MyBaseAdapter<FragMoreBean> {

    private List<FragMoreBean> data;
    private Context context;

    public FragMoreAdapter(Context context, List<FragMoreBean> data) {
        super(context, data);
        this.context = context;
        this.data = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_frg_more);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FragMoreBean item = getItem(position);
        // The image path is joined to the fixed host prefix with no separator. A failed load shows
        // icon_img_load_style1.
        Glide.with(context).load("http://panda.example" + item.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.title.setText(item.getTitle());

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;

        public ViewHolder(View v) {
            img = (ImageView) getView(v, R.id.item_frag_more_img);
            title = (TextView) getView(v, R.id.item_frag_more_title);
            v.setTag(this);
        }
    }
}
