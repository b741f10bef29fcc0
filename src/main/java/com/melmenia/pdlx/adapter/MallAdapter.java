/*
 * Binds MallBean items to RecyclerView cells with an image, a title and a price, loading images
 * with the context passed to the constructor. Clicks on a cell reach the optional listener with
 * the adapter position reduced by two.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MallBean;

import java.util.List;

public class MallAdapter extends RecyclerView.Adapter<MallAdapter.ViewHolder> {

    private List<MallBean> data;
    private Context context;
    private OnItemClickListener listener;

    public MallAdapter(List<MallBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ImageView img;
        TextView title;
        TextView score;

        public ViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.layout);
            img = (ImageView) v.findViewById(R.id.item_mall_img);
            title = (TextView) v.findViewById(R.id.item_mall_title);
            score = (TextView) v.findViewById(R.id.item_mall_score);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MallBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        // Concatenating with an empty string passes the price as text; a bare int would select the
        // resource-id overload of setText.
        holder.score.setText(bean.getPrice() + "");
        // The bean's image path is appended to a fixed host prefix, and icon_img_load_style1 is
        // shown when loading fails.
        Glide.with(context)
                .load("http://panda.example" + bean.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports adapter position minus two, so position 2 maps to 0 and positions 0
                    // or 1 give a negative index; the position is read at click time, so moved
                    // items report their current slot.
                    listener.onItemClickListener(holder.getAdapterPosition() - 2);
                }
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
