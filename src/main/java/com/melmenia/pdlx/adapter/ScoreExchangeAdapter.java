/*
 * Shows score-exchange records in a RecyclerView with the goods title, fee, creation time and
 * goods image. The list and Context come from the constructor and the optional listener from
 * setListener. Tapping a row reports an index to that listener.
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
import com.melmenia.pdlx.bean.ScoreExchangeBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreExchangeAdapter extends RecyclerView.Adapter<ScoreExchangeAdapter.ViewHolder> {
    /**
     * The constructor always replaces this empty list with its argument.
     */
    private List<ScoreExchangeBean> data = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    public ScoreExchangeAdapter(List<ScoreExchangeBean> scoreExchangeBeanList, Context context) {
        this.data = scoreExchangeBeanList;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_exchange, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ScoreExchangeBean bean = data.get(position);
        holder.title.setText(bean.getGoods_title());
        // Appending "" turns fee and created_at into text whatever their type. An object value
        // that is null shows as "null".
        holder.score.setText(bean.getFee() + "");
        holder.date.setText(bean.getCreated_at() + "");
        // The goods image path is appended to a fixed host prefix. On failure the shared
        // placeholder drawable is shown, and nothing is shown while loading.
        Glide.with(context).load("http://app.example" + bean.getGoods_img()).error(R.drawable.icon_img_load_style1).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time with getAdapterPosition and reduced by one before
                // it is passed on: a tap on the row at adapter position 3 reports 2, and the first
                // row reports -1. getAdapterPosition follows later moves, unlike a position
                // captured at bind, but while the row is being removed it returns NO_POSITION
                // (-1), which reports -2.
                if (listener != null) {
                    listener.onItemClickListener(holder.getAdapterPosition() - 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView score;
        TextView date;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_exchange_img);
            title = (TextView) v.findViewById(R.id.item_exchange_title);
            score = (TextView) v.findViewById(R.id.item_exchange_score);
            date = (TextView) v.findViewById(R.id.item_exchange_date);
            v.setTag(this);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
