/*
 * Binds CityConquestBean items to RecyclerView cells that show an image and a name. The listener
 * set through setListener may be absent, and taps are then ignored. When set, it receives the
 * position that onBindViewHolder was given for the cell.
 */
package com.melmenia.pdlx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.CityConquestBean;

import java.util.List;

/**
 * City guide grid: image and name. A tap reports the data index bound to the row, not the adapter
 * position, so the caller can index its list directly despite the header.
 */
public class CityConAdapter extends RecyclerView.Adapter<CityConAdapter.ViewHolder> {

    private List<CityConquestBean> data;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CityConAdapter(List<CityConquestBean> data) {
        this.data = data;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_con, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CityConquestBean bean = data.get(position);
        // The image path is appended to a fixed host prefix, and a failed load shows the shared
        // placeholder drawable.
        Glide.with(holder.itemView.getContext())
                .load("http://app.example" + bean.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.name.setText(bean.getName());
        // Each bind replaces the listener, so a recycled cell reports its new item's index. A cell
        // bound to the third city reports 2, which is data.get(2).
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        private ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_img);
            name = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
