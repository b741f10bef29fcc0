/*
 * Shows a list of MyWantingBean items in item_wanting rows, each with an image loaded by Glide
 * from a fixed host prefix plus the bean's path, a title, a description and an optional address
 * line. Taps on the row layout and on the delete button are passed, with the bound position, to
 * one OnItem handler registered through setOnitem. The constructor keeps the given context for
 * Glide and stores the list without copying it, so changes to it appear once the adapter is
 * notified.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MyWantingBean;

import java.util.List;

public class WantingAdapter extends RecyclerView.Adapter<WantingAdapter.ViewHolder> {

    private Context context;
    private List<MyWantingBean> data;
    private OnItem onitem;

    public WantingAdapter(Context context, List<MyWantingBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wanting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both handlers call onitem without a null check, so setOnitem must be called before any
        // tap. Each reports the position given at bind time.
        holder.layout.setOnClickListener((View view) -> {
            onitem.backItem(position);
        });

        holder.delete.setOnClickListener((view) -> {
            onitem.onItemDelete(position);
        });

        // The bean is looked up by the bound position, which stays below data.size() as reported
        // by getItemCount.
        MyWantingBean bean = data.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getDesc());
        // TextUtils.isEmpty treats null and "" alike, so a missing address hides the line.
        // Otherwise the line is made visible again, which undoes a hide left by a recycled holder.
        if (TextUtils.isEmpty(bean.getAddress())) {
            holder.tv_addres.setVisibility(View.GONE);
        }else {
            holder.tv_addres.setVisibility(View.VISIBLE);
            holder.tv_addres.setText(bean.getAddress());
        }
        // The image uses the constructor's context, not the parent's, and has an error drawable
        // but no placeholder.
        Glide.with(context).load("http://img-server.example"+bean.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_addres;
        private LinearLayout layout;
        Button delete;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView3);
            tv_title = itemView.findViewById(R.id.textView_title);
            tv_content = itemView.findViewById(R.id.textView_content);
            tv_addres = itemView.findViewById(R.id.textView_address);
            layout = itemView.findViewById(R.id.layout);
            delete = itemView.findViewById(R.id.system_delete);
        }
    }

    public void setOnitem(OnItem onitem) {
        this.onitem = onitem;
    }

    /**
     * One handler receives both kinds of taps. backItem gets row taps and onItemDelete gets
     * delete-button taps, each with the bound position.
     */
    public interface OnItem {
        public void backItem(int position);

        public void onItemDelete(int position);
    }
}
