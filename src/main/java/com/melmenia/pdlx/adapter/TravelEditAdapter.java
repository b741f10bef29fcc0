/*
 * Feeds an adapter view with picture tiles for a travel post, one TravelEditBean per tile. Each
 * row is built from item_travel_edit and shows its bean's bitmap.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelEditBean;

import java.util.List;

/**
 * The pictures of a travel post being written; the caller keeps its "add" picture last.
 */
public class TravelEditAdapter extends MyBaseAdapter<TravelEditBean> {
    public TravelEditAdapter(Context context, List<TravelEditBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated anew; a recycled row is reused as it is.
        if (convertView == null) {
            convertView = inflate(R.layout.item_travel_edit);
        }
        ImageView img = getView(convertView, R.id.item_img);
        // The bitmap is set on every call, so a recycled row never keeps the picture of the
        // position it showed before.
        img.setImageBitmap(getItem(position).getBitmap());
        return convertView;
    }
}
