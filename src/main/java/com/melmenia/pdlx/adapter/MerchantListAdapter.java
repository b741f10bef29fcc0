/*
 * Shows a list of MerchantListBean items in a RecyclerView, one item_merchant_list row per
 * element. onCreateViewHolder inflates the row, and the holder looks up its views and sizes the
 * image once through ImgUtil. onBindViewHolder fills the title, description and count text and
 * loads the image with Glide. A click on the row layout goes to the listener set through
 * setListener, along with the row's current adapter position.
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
import com.melmenia.pdlx.bean.MerchantListBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter keeps the
     * caller's list reference rather than a copy.
     */
    private List<MerchantListBean> data;
    // 声明监听
    private OnItemClickListener listener;
    private Context context;

    // 创建监听器接口
    public interface OnItemClickListener {

        /**
         * Receives the adapter position of the clicked row, which the caller uses to index its own
         * copy of the list.
         */
        void onItemClickListener(int i);
    }

    // 让监听在Activity中初始化
    public void setListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    public MerchantListAdapter(Context context, List<MerchantListBean> data) {

        this.context = context;
        this.data = data;
    }

    public MerchantListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_merchant_list, parent, false);
        MerchantListAdapter.ViewHolder holder = new MerchantListAdapter.ViewHolder(view);

        return holder;
    }

    public void onBindViewHolder(MerchantListAdapter.ViewHolder holder, int position) {

        MerchantListBean data_ = data.get(position);
        holder.title.setText(data_.getTitle());
        holder.content.setText(data_.getDesc());
        holder.count.setText(data_.getWant_to_go_num());
        // The URL is the bean's image path appended to a fixed base string; if the load fails,
        // Glide shows the error drawable.
        Glide.with(context)
                .load("http://img.example" + data_.getImg())//加载图片
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        // The position is read when the click happens rather than captured at bind time, so it
        // follows the row if items move; the null check lets rows be clicked before setListener is
        // called.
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
            layout = (RelativeLayout) v.findViewById(R.id.item_merchant_layout);
            img = (ImageView) v.findViewById(R.id.item_merchant_img);
            // Sizing happens once, when the holder is created, so rebinding a recycled holder does
            // not repeat it.
            ImgUtil.setLayoutWidthAndHeight(context, img);

            title = (TextView) v.findViewById(R.id.item_merchant_title);
            content = (TextView) v.findViewById(R.id.item_merchant_content);
            count = (TextView) v.findViewById(R.id.item_mer_type_count);
        }
    }
}
