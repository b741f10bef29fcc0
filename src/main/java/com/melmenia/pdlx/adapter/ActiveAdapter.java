/*
 * Binds a list of ActiveBean items to RecyclerView rows inflated from item_active.
 * onBindViewHolder loads each image with Glide from a path appended to a fixed host prefix and
 * sets the two texts. It also rebinds the row's click listener on every bind, so a tap reports
 * whatever position the holder has when it is tapped. The list is kept by reference, so the caller
 * edits it and then notifies the adapter.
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
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.ActiveBean;

import java.util.List;

/**
 * Activity list: image, title and description. A tap reports the holder's adapter position, which
 * inside XRecyclerView is one above the data index.
 */
public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ViewHolder> {

    private Context context;
    private List<ActiveBean> data;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * listener may be null; taps are then ignored.
     */
    public ActiveAdapter(Context context, List<ActiveBean> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ActiveBean bean = data.get(position);
        // Glide.with(context) ties the load to that context's lifecycle. The same drawable shows
        // while the image loads and when the load fails.
        Glide.with(context)
                .load("http://app.example" + bean.getImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.title.setText(bean.getTitle());
        holder.desc.setText(bean.getDesc());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The adapter position is read at tap time, not captured at bind, so it stays
                // current after items shift. RecyclerView gives -1 for a holder that has been
                // removed.
                listener.onItemClickListener(holder.getAdapterPosition());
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
        TextView desc;

        private ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_img);
            title = (TextView) view.findViewById(R.id.item_title);
            desc = (TextView) view.findViewById(R.id.item_desc);
        }
    }
}
