/*
 * Binds AudioBean items to horizontal RecyclerView rows and highlights the row whose position
 * equals the static MusicService.current. The highlight is read at bind time, so a change of the
 * current entry shows only after a rebind, which the click handler forces. The constructor sets no
 * listener, and without one taps do nothing.
 */
package com.melmenia.pdlx.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.bean.AudioBean;

import java.util.List;

/**
 * Horizontal strip of audio guides: image and title, the current one (MusicService.current)
 * highlighted. A tap reports the data index, then redraws so the highlight follows the new
 * current entry.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    private List<AudioBean> data;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public AudioAdapter(List<AudioBean> data) {
        this.data = data;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AudioBean bean = data.get(position);
        Glide.with(holder.itemView.getContext())
                .load("http://app.example" + bean.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.title.setText(bean.getTitle());
        // The current row gets the highlight colour and full opacity; the other rows get dark grey
        // text and images at 60% opacity.
        holder.title.setTextColor(position == MusicService.current ? Color.parseColor("#00d3aa") : Color.parseColor("#333333"));
        holder.img.setAlpha(position == MusicService.current ? 1f : 0.6f);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener runs before the redraw, so if it updates MusicService.current the
                // rebound rows show the new highlight.
                listener.onItemClickListener(holder.getAdapterPosition());
                // A full redraw is used because both the old current row and the new one need
                // rebinding.
                notifyDataSetChanged();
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

        private ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_img);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
