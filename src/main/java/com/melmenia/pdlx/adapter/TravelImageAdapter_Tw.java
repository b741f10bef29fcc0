/*
 * Shows a variant travel photo list whose rows add a review-status badge and a delete button. As
 * in the plain photo list, context comes from the parent in onCreateViewHolder and must be set
 * before ViewHolder's constructor uses it. Binding fills the title, a time cut to 16 characters,
 * both images, and a badge chosen by getIs_audit. Taps on the row layout and on the delete button
 * are forwarded by adapter position to the two methods of OnItemClickListener, if one has been
 * set.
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
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelImageBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class TravelImageAdapter_Tw extends RecyclerView.Adapter<TravelImageAdapter_Tw.ViewHolder> {

    private List<TravelImageBean> data;
    /**
     * Set from the parent in onCreateViewHolder, and null until then.
     */
    private Context context;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TravelImageAdapter_Tw(List<TravelImageBean> data) {
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        CircleImageView headImg;
        TextView title;
        TextView time;
        ImageView iv_review;
        private RelativeLayout layout;
        Button delete;
        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.walk_img);
            // Reads context, which onCreateViewHolder assigns just before constructing the holder.
            ImgUtil.setLayoutWidthAndHeight(context, img);
            headImg = (CircleImageView) v.findViewById(R.id.walk_head_img);
            title = (TextView) v.findViewById(R.id.walk_title);
            time = (TextView) v.findViewById(R.id.walk_date);
            iv_review=(ImageView)v.findViewById(R.id.iv_review);
            layout = (RelativeLayout)v.findViewById(R.id.travel_image_layout);
            delete= (Button)v.findViewById(R.id.system_delete);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_travel_image_t, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TravelImageBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        // Keeps the first 16 characters of the time. The value must be at least that long, or
        // substring throws.
        holder.time.setText(bean.getTime().substring(0, 16));
        Glide.with(context).load("http://images.example" + bean.getImg()).error(R.drawable.icon_img_load_style1).into(holder.img);
        Glide.with(context).load("http://images.example" + bean.getHeadImg()).error(R.drawable.icon_img_load_style1).into(holder.headImg);
       // getIs_audit must not be null. "0" shows the icon_review_failure badge, "1" shows
       // icon_review_secces, and "2" hides the badge.
       if (bean.getIs_audit().equals("0")){
           holder.iv_review.setVisibility(View.VISIBLE);
           holder.iv_review.setImageResource(R.drawable.icon_review_failure);
       }
        if (bean.getIs_audit().equals("1")){
            holder.iv_review.setVisibility(View.VISIBLE);
            holder.iv_review.setImageResource(R.drawable.icon_review_secces);
        }
        if (bean.getIs_audit().equals("2")){
            holder.iv_review.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(holder.getAdapterPosition());
            }
        });
        // Delete taps report the position at click time. Removing the row is left to the listener.
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
        void onItemDelete(int position);
    }
}
