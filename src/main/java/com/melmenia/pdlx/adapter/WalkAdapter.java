/*
 * Binds WalkBean items from BaseRecyclerViewAdapter to item_fgt_walk rows. Each row gets a cover
 * image and an avatar loaded with Glide from a fixed host prefix plus the bean's paths, and text
 * for title, content, creation time and per-person fee. onCreate stores the parent's context in a
 * field that both onBind and the ViewHolder constructor read, so a holder has to be created before
 * any bind.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.adapter.BaseRecyclerViewAdapter;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.WalkBean;
import com.melmenia.pdlx.utils.ImgUtil;

public class WalkAdapter extends BaseRecyclerViewAdapter<WalkBean> {

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The context is saved before the ViewHolder is built, because the holder's constructor
        // passes it to ImgUtil. onBind also uses it for Glide.
        context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fgt_walk, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, WalkBean data) {
        ViewHolder holder_ = (ViewHolder) holder;
        // The URL is the fixed prefix joined to getImg(). The same drawable is shown while loading
        // and if loading fails.
        Glide.with(context)
                .load("http://img-server.example"+data.getImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.img);
        // The avatar has an error image but no placeholder, so it stays empty until loading
        // finishes.
        Glide.with(context).load("http://img-server.example"+data.getHeadImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.header);
        holder_.title.setText(data.getTitle());
        holder_.content.setText(data.getContent());
        // Labels are built by appending a fixed suffix to the bean's value. For example, a fee of
        // 50 shows as "50 元/每人".
        holder_.date.setText(data.getCreate()+" 发布");
        holder_.fee.setText(data.getFee()+" 元/每人");
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        CircleImageView header;
        TextView title,content,date,fee;

        public ViewHolder(View inflate) {
            super(inflate);
            img = inflate.findViewById(R.id.walk_img);
            // The cover image is sized through ImgUtil once, when the holder is built, not on
            // every bind.
            ImgUtil.setLayoutWidthAndHeight(context,img);
            header = inflate.findViewById(R.id.walk_head_img);
            title = inflate.findViewById(R.id.walk_title);
            content  =inflate.findViewById(R.id.walk_content);
            date  =inflate.findViewById(R.id.walk_date);
            fee  =inflate.findViewById(R.id.walk_fee);
        }
    }
}
