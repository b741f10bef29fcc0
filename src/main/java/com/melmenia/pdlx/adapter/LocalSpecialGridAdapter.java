/*
 * Binds LocalSpecialGridBean.DataBean items to RecyclerView cells showing title, price, sales
 * count and image. setType must be called before the first holder is built, because the ViewHolder
 * constructor reads type to decide whether the image is resized with ImgUtil. Each bean's own type
 * picks the price label and whether an extra text view is shown. Clicks reach the optional
 * listener with a position shifted down by one.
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
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class LocalSpecialGridAdapter extends RecyclerView.Adapter<LocalSpecialGridAdapter.ViewHolder> {

    private List<LocalSpecialGridBean.DataBean> data;
    private Context context;
    /**
     * Compared with "1" in the holder constructor, so it must be non-null by the time holders are
     * created.
     */
    private String type;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public LocalSpecialGridAdapter(Context context, List<LocalSpecialGridBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img;
        TextView title;
        TextView price;
        TextView count;

        TextView item_local;

        public ViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.grid_layout);
            img = (ImageView) v.findViewById(R.id.item_local_img);
            // Only type "1" resizes the image; any other value keeps the size from the layout.
            if (type.equals("1")) {
                ImgUtil.setLayoutWidthAndHeight(context, img);
            }
            title = (TextView) v.findViewById(R.id.item_local_title);
            price = (TextView) v.findViewById(R.id.item_local_price);
            count = (TextView) v.findViewById(R.id.item_local_count);
            item_local = (TextView) v.findViewById(R.id.item_local);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_special, parent, false);
        return new ViewHolder(view);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LocalSpecialGridBean.DataBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        // Bean type 2 gets a currency sign prefix and shows item_local; every other type uses the
        // money string resource and hides it, so a recycled cell is reset either way.
        if (bean.getType() == 2) {
            holder.price.setText("￥" + bean.getPrice());
            holder.item_local.setVisibility(View.VISIBLE);
        } else {
            holder.price.setText(context.getString(R.string.money) + bean.getPrice());
            holder.item_local.setVisibility(View.GONE);
        }
        // The sales number is followed by the peoplepay string resource.
        holder.count.setText(bean.getSell_num() + context.getString(R.string.peoplepay));
        Glide.with(context)
                .load("http://panda.example" + bean.getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                // Reports adapter position minus one: a cell at adapter position 1 gives 0, and
                // position 0 gives -1.
                listener.onItemClickListener(holder.getAdapterPosition() - 1);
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
