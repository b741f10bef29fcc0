/*
 * Binds AudioBean items into rows of item_explanation_list that show a title, a description, the
 * same image twice, a play or pause icon and a divider. The context is taken from the parent in
 * onCreateViewHolder, so binding relies on a holder having been created first. Taps go through an
 * OnListClickListener set with setListener: the play icon calls onAudioPlay and the whole row
 * calls onItemClickListener. The icon follows the bean's isPlaying flag, so it changes only when
 * the row is bound again after that flag changes.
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
import com.melmenia.pdlx.bean.AudioBean;

import java.util.List;

/**
 * 讲解列表适配器
 */

public class ExListAdapter extends RecyclerView.Adapter<ExListAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder from the RecyclerView's context and used by every later bind.
     */
    private Context context;
    private List<AudioBean> data;

    public interface OnListClickListener {
        void onAudioPlay(int position);

        void onItemClickListener(int position);
    }

    private OnListClickListener listener;

    public ExListAdapter(List<AudioBean> data) {
        this.data = data;
    }

    public void setListener(OnListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_explanation_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        AudioBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getDesc());
        // One URL, built from the relative path and the fixed host prefix, feeds both the plain
        // ImageView and the round CircleImageView.
        String url = "http://panda.example" + bean.getImg();
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.circleImage);
        // Shows the play icon while the bean is not playing and the pause icon while it is.
        if (!bean.isPlaying()) {
            holder.play.setImageResource(R.drawable.icon_scenic_list_play_);
        } else {
            holder.play.setImageResource(R.drawable.icon_scenic_list_pause_);
        }
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAudioPlay(holder.getAdapterPosition() - 1);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener(holder.getAdapterPosition());
                }
            }
        });
        // Hides the divider under the last row only; with five items, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because a recycled holder keeps
        // whatever visibility it had before.
        if (data.size() - 1 == position) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView play;
        CircleImageView circleImage;
        TextView content;
        TextView title;
        TextView divider;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.ex_list_image);
            play = (ImageView) v.findViewById(R.id.ex_list_play);
            circleImage = (CircleImageView) v.findViewById(R.id.ex_list_bg);
            content = (TextView) v.findViewById(R.id.ex_list_content);
            title = (TextView) v.findViewById(R.id.ex_list_title);
            divider = (TextView) v.findViewById(R.id.ex_list_divider);
        }
    }
}
