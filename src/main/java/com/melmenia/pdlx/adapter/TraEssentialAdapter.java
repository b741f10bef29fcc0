/*
 * Binds a list of travel-essential entries into a RecyclerView, one inflated row per entry showing
 * an image, a title and a view count followed by a localized suffix. Rows are created in
 * onCreateViewHolder and filled in onBindViewHolder. Taps are forwarded by position to an OnItem
 * callback, which must be registered through setOnitem before any bound row is tapped.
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
import com.melmenia.pdlx.bean.TravelEssentialBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class TraEssentialAdapter extends RecyclerView.Adapter<TraEssentialAdapter.ViewHolder> {

    private List<TravelEssentialBean.DataBean> data;
    private Context context;
    /**
     * Set through setOnitem. It must be non-null by the time a bound row is clicked, because the
     * click handler calls it directly.
     */
    private OnItem onitem;

    public TraEssentialAdapter(List<TravelEssentialBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public TraEssentialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_traessential, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TraEssentialAdapter.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> onitem.backItem(position));
        TravelEssentialBean.DataBean bean = data.get(position);
        ImgUtil.setLayoutWidthAndHeight(context, holder.imageView);
        // The bean's image path is appended to a fixed image-host prefix. If loading fails, the
        // icon_img_load_style1 drawable is shown instead.
        Glide.with(context).load("http://images.example" + bean.getImg()).error(R.drawable.icon_img_load_style1).into(holder.imageView);
        holder.tv_title.setText(bean.getTitle());
        // getView_num's value is turned into text and followed by the people string resource, so
        // the row shows the count and then that suffix.
        holder.tv_counts.setText(bean.getView_num() + context.getString(R.string.people));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnitem(OnItem onitem) {
        this.onitem = onitem;
    }

    /**
     * Receives the bound position of the tapped row.
     */
    public interface OnItem {
        void backItem(int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_title;
        private TextView tv_counts;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView2);
            tv_title = (TextView)itemView.findViewById(R.id.textView_title);
            tv_counts = (TextView)itemView.findViewById(R.id.textView_conts);
        }

    }
}
