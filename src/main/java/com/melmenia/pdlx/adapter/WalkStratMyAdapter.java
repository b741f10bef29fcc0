/*
 * Binds WalkMyBean items to item_fgt_my_walk rows with the status icon and delete button both
 * hidden. Each row gets a Glide-loaded cover image and avatar from a fixed host prefix plus the
 * bean's paths, and text for title, content, date and per-person fee. Taps on the image layout go
 * to the handler set through setOnItemClick, together with the bound position. onCreate stores the
 * parent's context in a field that onBind and the ViewHolder constructor read, so it must run
 * before either.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.adapter.BaseRecyclerViewAdapter;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.WalkMyBean;
import com.melmenia.pdlx.utils.ImgUtil;

public class WalkStratMyAdapter extends BaseRecyclerViewAdapter<WalkMyBean> {

    private Context context;
    private OnitenClick onitenClick;
    private OnDeleteClick onDeleteClick;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The context is set before the holder is built, because the holder's constructor passes
        // it to ImgUtil.
        context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fgt_my_walk, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, WalkMyBean data) {
        ViewHolder holder_ = (ViewHolder) holder;
        // Both images use one drawable as placeholder and error image. Each URL joins the fixed
        // prefix and the bean's path.
        Glide.with(context)
                .load("http://img-server.example" + data.getImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.img);
        Glide.with(context).load("http://img-server.example" + data.getHeadImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.header);


        // The status icon is hidden on every bind, so no row in this list shows one.
        holder_.statusImg.setVisibility(View.GONE);

        holder_.title.setText(data.getTitle());
        holder_.content.setText(data.getContent());
        // Date and fee get fixed suffixes appended. For example, a fee of 80 reads "80 元/每人".
        holder_.date.setText(data.getDate() + " 发布");
        holder_.fee.setText(data.getFee() + " 元/每人");
        // The delete button is hidden on every bind, so its click handler below is attached but
        // cannot be tapped while the button is gone.
        holder_.delete.setVisibility(View.GONE);
        holder_.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick.onDeleteClick(position);
            }
        });
        // setOnItemClick must be called before any item tap, because the handler is called without
        // a null check. It receives the position captured at bind time.
        holder_.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onitenClick.onItemClick(position);
            }
        });

    }

    /**
     * Registers the tap handler for the image layout. It replaces any earlier one.
     */
    public void setOnItemClick(OnitenClick onitenClick) {
        this.onitenClick = onitenClick;
    }

    /**
     * Registers the delete handler. With the button hidden, only a visible button could use it.
     */
    public void setDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    public interface OnitenClick {
        public void onItemClick(int position);
    }

    public interface OnDeleteClick {
        public void onDeleteClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img, statusImg;
        CircleImageView header;
        TextView title, content, date, fee;
        RelativeLayout layout;
        Button delete;

        public ViewHolder(View inflate) {
            super(inflate);
            delete = inflate.findViewById(R.id.system_delete);
            layout = inflate.findViewById(R.id.travel_image_layout);

            img = inflate.findViewById(R.id.walk_img);
            // The cover image is sized through ImgUtil once per holder, using the context captured
            // in onCreate.
            ImgUtil.setLayoutWidthAndHeight(context, img);
            header = inflate.findViewById(R.id.walk_head_img);
            title = inflate.findViewById(R.id.walk_title);
            content = inflate.findViewById(R.id.walk_content);
            date = inflate.findViewById(R.id.walk_date);
            fee = inflate.findViewById(R.id.walk_fee);
            statusImg = inflate.findViewById(R.id.walk_status);
        }
    }
}
