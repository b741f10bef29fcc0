/*
 * Renders a score history in which each MineScoreBean is either a group header or a detail row,
 * chosen by isFalg. Header rows show the date part of created_at, a coin icon and a larger signed
 * total, and they hide the content text. Detail rows show the time of day, the content text and
 * the total prefixed by the entry's type. Both branches set colors, sizes and visibility
 * explicitly, because a recycled holder may still carry the other branch's styling.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MineScoreBean;

import java.util.List;

public class MineScoreAdapter extends RecyclerView.Adapter<MineScoreAdapter.ViewHolder> {
    private List<MineScoreBean> data;

    private Context context;

    public MineScoreAdapter(List<MineScoreBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MineScoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_score, parent, false);
        MineScoreAdapter.ViewHolder holder = new MineScoreAdapter.ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MineScoreAdapter.ViewHolder holder, int position) {
        MineScoreBean mineScoreBean = data.get(position);

        // Splits created_at on spaces; index 0 is used for headers and index 1 for detail rows, so
        // detail rows need a space in created_at.
        String[] dateArray = mineScoreBean.getCreated_at().split(" ");

        // Header branch: blue point and coin shown, date in 24sp dark text, total in 16sp yellow.
        if (mineScoreBean.isFalg()) {
            holder.bluePoint.setVisibility(View.VISIBLE);
            holder.date.setTextColor(Color.parseColor("#333333"));
            holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            holder.coin.setVisibility(View.VISIBLE);
            holder.total.setTextColor(Color.parseColor("#ffdc6e"));
            holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.content.setVisibility(View.GONE);
            holder.date.setText(dateArray[0]);
            // The num string must parse as an integer, or parseInt throws; a positive value gets
            // an explicit "+", while zero and negative values are shown as received, so "-20"
            // keeps its own sign.
            int num = Integer.parseInt(mineScoreBean.getNum());
            if (num > 0) {
                holder.total.setText("+" + mineScoreBean.getNum());
            } else {
                holder.total.setText(mineScoreBean.getNum());
            }

        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.bluePoint.setVisibility(View.GONE);
            // Visibility is restored explicitly so that any earlier change on this recycled view
            // does not carry over.
            holder.total.setVisibility(View.VISIBLE);
            holder.date.setTextColor(Color.parseColor("#666666"));
            holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.content.setTextColor(Color.parseColor("#666666"));
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.coin.setVisibility(View.GONE);
            holder.total.setTextColor(Color.parseColor("#333333"));
            holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Takes the first five characters of the second token, so "14:30:59" becomes "14:30";
            // the token must have at least five characters.
            String subTime = dateArray[1].substring(0, 5);
            holder.date.setText(subTime + "");
            int num = Integer.parseInt(mineScoreBean.getNum());
            if (num > 0) {
                // Positive amounts are prefixed with the entry's type string instead of "+"; for
                // example type "+" and num "5" give "+5".
                holder.total.setText(mineScoreBean.getType() + mineScoreBean.getNum());
            } else {
                holder.total.setText(mineScoreBean.getNum());
            }
            holder.content.setText(mineScoreBean.getContent());
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bluePoint, coin;
        TextView date, total, content;

        public ViewHolder(View v) {
            super(v);
            bluePoint = (ImageView) v.findViewById(R.id.score_blue_point);
            coin = (ImageView) v.findViewById(R.id.score_coin);
            date = (TextView) v.findViewById(R.id.score_date);
            total = (TextView) v.findViewById(R.id.score_total);
            content = (TextView) v.findViewById(R.id.score_conten);
            // Stores the holder on the row view so that code holding only the view can get it back
            // with getTag.
            v.setTag(this);
        }
    }
}
