/*
 * Fills list rows from LanguageChoiceBean items with a language name, a bracketed second name and
 * an icon, reusing rows through a holder kept in the view tag.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.LanguageChoiceBean;

import java.util.List;

public class LanguageChoiceAdapter extends MyBaseAdapter<LanguageChoiceBean> {

    public LanguageChoiceAdapter(Context context, List<LanguageChoiceBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflate(R.layout.item_languagechoice);
            holder=new ViewHolder(convertView);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        LanguageChoiceBean bean=getItem(position);
        // Name and getYinwen are joined into one label: name "A" with "B" shows as "A(B)".
        holder.language.setText(bean.getName()+"("+bean.getYinwen()+")");
        // getImage is passed as a drawable resource id.
        holder.languageImage.setImageResource(bean.getImage());
        return convertView;
    }

    class ViewHolder{
        private ImageView languageImage;
        private TextView language;
        public ViewHolder(View view) {
            languageImage= getView(view,R.id.languageImage);
            language= getView(view,R.id.languageTV);
            // getView reads this tag back when the row is recycled, so it must be set here.
            view.setTag(this);
        }
    }
}
