/*
 * Binds EncounterListBean items into RecyclerView rows of item_encounter_list that show an image,
 * title, content, time and an audit badge. onCreateViewHolder inflates a row, and its ViewHolder
 * looks up the child views once and sizes the image through ImgUtil. onBindViewHolder then fills
 * those views for each position. Row taps go to the OnItemClickListener given at construction,
 * which may be null.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.EncounterListBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class EncounterListAdapter extends RecyclerView.Adapter<EncounterListAdapter.ViewHolder> {

    private List<EncounterListBean> data;
    private Context context;
    /**
     * Receives the position of a tapped row; when it is null, taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public EncounterListAdapter(Context context, List<EncounterListBean> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without attaching it, which the RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_encounter_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The relative image path is joined to the fixed host prefix with no separator. The
        // load-style drawable shows while the image loads and again if the load fails.
        String url = "http://panda.example" + data.get(position).getImg();
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.title.setText(data.get(position).getTitle());
        EncounterListBean bean = data.get(position);
        // is_audit chooses the badge. "0" shows icon_review_failure, "1" shows icon_review_secces,
        // and "2" hides the badge with GONE, so it takes no space.
        if (bean.getIs_audit().equals("0")) {
            holder.iv_review.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.icon_review_failure).error(R.drawable.icon_img_load_style1).into(holder.iv_review);
        }
        if (bean.getIs_audit().equals("1")) {
            holder.iv_review.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.icon_review_secces).error(R.drawable.icon_img_load_style1).into(holder.iv_review);
        }
        if (bean.getIs_audit().equals("2")) {
            holder.iv_review.setVisibility(View.GONE);
        }
        holder.content.setText(data.get(position).getConntent());
        holder.time.setText(data.get(position).getTime());
        // getAdapterPosition is read when the tap happens. The reported index therefore follows
        // the row after insertions or removals, rather than the position bound here.
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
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
        ImageView iv_review;
        TextView title;
        TextView time;
        TextView content;
        RelativeLayout layout;

        private ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            img = (ImageView) view.findViewById(R.id.item_img);
            // The image is sized once, when the holder is created, and not again on each bind.
            ImgUtil.setLayoutWidthAndHeight(context, img);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            iv_review =(ImageView) view.findViewById(R.id.iv_review);
        }
    }
}
