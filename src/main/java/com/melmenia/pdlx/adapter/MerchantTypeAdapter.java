/*
 * Shows MerchantTypeBean.DataBean entries in a RecyclerView, one item_mer_type row per entry. The
 * holder looks up its views once and sizes the image with ImgUtil. Each bind copies the name,
 * description and want-to-go count into the row and loads the image through Glide. Row clicks are
 * forwarded to the listener from setListener with the holder's adapter position, and nothing
 * happens while no listener is set.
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
import com.melmenia.pdlx.bean.MerchantTypeBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class MerchantTypeAdapter extends RecyclerView.Adapter<MerchantTypeAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is held directly, so getItemCount and binding always reflect its current
     * contents.
     */
    private List<MerchantTypeBean.DataBean> data;
    // 声明监听
    private OnItemClickListener listener;
    // 创建监听器接口
    public interface OnItemClickListener {

        /**
         * Called with the clicked row's adapter position at click time.
         */
        void onItemClickListener(int i);

    }

    // 让监听在Activity中初始化
    public void setListener(OnItemClickListener listener) {

        this.listener = listener;

    }

    public MerchantTypeAdapter(Context context, List<MerchantTypeBean.DataBean> data) {

        this.context = context;
        this.data = data;
    }


    public MerchantTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mer_type, parent, false);
        MerchantTypeAdapter.ViewHolder holder = new MerchantTypeAdapter.ViewHolder(view);

        return holder;
    }

    public void onBindViewHolder(MerchantTypeAdapter.ViewHolder holder, int position) {

        MerchantTypeBean.DataBean data_ = data.get(position);
        // The row title comes from the entry's name field.
        holder.title.setText(data_.getName());
        holder.content.setText(data_.getDesc());
        holder.count.setText(data_.getWant_to_go_num() + "");
        // The image path is appended to a fixed base string; the error drawable replaces it when
        // loading fails.
        Glide.with(context)
                .load("http://img.example" + data_.getImg())//加载图片
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        // getAdapterPosition is evaluated inside the click, so a moved row still reports its
        // current index.
        holder.layout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClickListener(holder.getAdapterPosition());
                }
            });
    }

    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img;
        TextView title, content, count;

        public ViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.item_mer_type_layout);
            img = (ImageView) v.findViewById(R.id.item_mer_type_img);
            // Image sizing runs only at holder creation, not on every bind.
            ImgUtil.setLayoutWidthAndHeight(context, img);

            title = (TextView) v.findViewById(R.id.item_mer_type_title);
            content = (TextView) v.findViewById(R.id.item_mer_type_content);
            count = (TextView) v.findViewById(R.id.item_mer_type_count);
        }
    }
}
