/*
 * Fills a ListView-style list of currencies, each with a flag image, a name and a translated
 * label. It uses the MyBaseAdapter base for inflation, item lookup and view lookup.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.CurrencyChoiceBean;

import java.util.List;

public class CurrencyChoiceAdapter extends MyBaseAdapter<CurrencyChoiceBean> {

    public CurrencyChoiceAdapter(Context context, List<CurrencyChoiceBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // When a row is inflated for the first time, a new holder is created and stored as the
        // view's tag; recycled views get their holder back from that tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_currencychoice);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CurrencyChoiceBean item = getItem(position);
        holder.language.setText(item.getName());
        holder.languageImage.setImageResource(item.getImage());
        holder.tv_name.setText(item.getTarg_translate());
        return convertView;
    }

    class ViewHolder {
        private ImageView languageImage;
        private TextView language;
        private TextView tv_name;

        public ViewHolder(View view) {
            languageImage = getView(view, R.id.languageImage);
            language = getView(view, R.id.languageTV);
            tv_name = getView(view, R.id.tv_name);
            // Storing the holder in the tag lets getView skip repeated view lookups when a
            // convertView is reused.
            view.setTag(this);
        }
    }
}
