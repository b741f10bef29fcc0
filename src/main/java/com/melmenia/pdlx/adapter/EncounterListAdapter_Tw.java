/*
 * Binds EncounterListBean items the same way as the plain encounter list, but uses
 * item_encounter_list_tw, whose rows also carry a delete button. onBindViewHolder fills the image,
 * title, content, time and audit badge for a position and wires two taps. The row body reports
 * onItemClickListener and the delete button reports onItemDelete, both through the one listener
 * passed at construction. The adapter only reports a delete; it removes nothing from data itself.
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
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.EncounterListBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

/**
 * 可删除条目的列表
 */

public class EncounterListAdapter_Tw extends RecyclerView.Adapter<EncounterListAdapter_Tw.ViewHolder> {

    private List<EncounterListBean> data;
    private Context context;
    private OnItemClickListener listener;

    /**
     * Both callbacks receive the row's adapter position as read at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);

        void onItemDelete(int position);
    }

    public EncounterListAdapter_Tw(Context context, List<EncounterListBean> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_encounter_list_tw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The relative image path is joined to the fixed host prefix. Unlike the plain list there
        // is no placeholder, only the failure drawable.
        String url = "http://panda.example" + data.get(position).getImg();
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.title.setText(data.get(position).getTitle());
        holder.content.setText(data.get(position).getConntent());
        holder.time.setText(data.get(position).getTime());
        EncounterListBean bean = data.get(position);
        // The audit badge comes from is_audit. "0" shows icon_review_failure, "1" shows
        // icon_review_secces, and "2" hides it. Here the icons are set directly as resources
        // rather than loaded through Glide.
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
        // Delete taps carry the position read when the tap happens. After earlier removals have
        // been notified, the index still matches the current data list.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;
        TextView time;
        TextView content;
        RelativeLayout layout;
        Button delete;
        ImageView iv_review;

        private ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            img = (ImageView) view.findViewById(R.id.item_img);
            // The image is sized once per holder through ImgUtil, using the adapter's context.
            ImgUtil.setLayoutWidthAndHeight(context, img);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            delete = (Button) view.findViewById(R.id.system_delete);
            iv_review =(ImageView) view.findViewById(R.id.iv_review);
        }
    }
}
