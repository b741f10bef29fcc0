/*
 * Shows travel photo posts as rows with a main image, an author avatar, a title and a shortened
 * time. The Context is not passed in. It is taken from the parent in onCreateViewHolder and then
 * used by ViewHolder and onBindViewHolder, so it stays unset until the first holder is created.
 * Row taps reach an optional listener set through setListener.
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
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelImageBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class TravelImageAdapter extends RecyclerView.Adapter<TravelImageAdapter.ViewHolder> {

    private List<TravelImageBean> data;
    /**
     * Assigned in onCreateViewHolder, and null before the first holder is created.
     */
    private Context context;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TravelImageAdapter(List<TravelImageBean> data) {
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        CircleImageView headImg;
        TextView title;
        TextView time;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.walk_img);
            // Relies on context having been assigned in onCreateViewHolder just before this
            // constructor runs.
            ImgUtil.setLayoutWidthAndHeight(context, img);
            headImg = (CircleImageView) v.findViewById(R.id.walk_head_img);
            title = (TextView) v.findViewById(R.id.walk_title);
            time = (TextView) v.findViewById(R.id.walk_date);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the ViewHolder is constructed below, since the holder
        // constructor reads this field.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_travel_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TravelImageBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        String time = bean.getTime();
        // Drops the last three characters of the time, so a 19-character value keeps its first 16.
        // The time must be at least three characters long, or substring throws.
        holder.time.setText(time.substring(0, time.length() - 3));
        Glide.with(context).load("http://images.example" + bean.getImg()).error(R.drawable.icon_img_load_style1).into(holder.img);
        Glide.with(context).load("http://images.example" + bean.getHeadImg()).error(R.drawable.icon_img_load_style1).into(holder.headImg);
        holder.itemView.setOnClickListener(v -> {
            // Taps are ignored until setListener supplies a listener. The position is read at
            // click time.
            if (listener != null) {
                listener.onItemClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
