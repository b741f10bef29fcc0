/*
 * Binds order rows whose layout and actions depend on a mode that setStatus sets for the whole
 * list. Mode 1 (pending payment) and mode 2 (reserved) hide the delete button. Mode 2 also labels
 * the action button as confirm receipt and routes it to onSure, and mode 3 (completed) routes
 * delete to onDeleteClick. In every mode the title, a quantity line chosen by pay type, the total
 * price and a Glide image are filled, and taps on the row open the order through backItem.
 * Callbacks go to the OnItem set by setOnitem.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.OrderProductBean;

import java.util.List;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.ViewHolder> {
    private List<OrderProductBean.DataBean> data;
    private Context context;
    /**
     * Receives every click callback; it is called without a null check, so setOnitem must be
     * called before any row can be clicked.
     */
    private OnItem onitem;
    /**
     * Selects the switch branch in onBindViewHolder; the default value 0 matches no case, so rows
     * stay unbound until setStatus sets 1, 2 or 3.
     */
    private int status;
    /**
     * Overwritten with the current element on each bind and read only within that same bind.
     */
    private OrderProductBean.DataBean bean;
    private int states;

    public OrderProductAdapter(List<OrderProductBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Call this before the list is shown or followed by a notify call; existing rows do not rebind
     * on their own when the mode changes.
     */
    public void setStatus(int status, int states) {
        this.status = status;
        this.states = states;
    }

    @NonNull
    @Override
    public OrderProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pendingpayment, parent, false);
        OrderProductAdapter.ViewHolder holder = new OrderProductAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderProductAdapter.ViewHolder holder, int position) {
        // The same mode applies to every row, so one adapter instance shows only one order state.
        switch (status) {
            case 1://初始化数据代表是待付款数据
                holder.status.setText(context.getString(R.string.pendingpayment));

                bean = data.get(position);
                holder.tv_title.setText(bean.getTitle());
                // Pay type 2 labels the copies value as a room total; type 1 and any other value
                // use the plain number label, so type 3 with 4 copies reads as the number label
                // followed by 4.
                if (bean.getPay_type() == 1) {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                } else if (bean.getPay_type() == 2) {
                    holder.tv_copies.setText(context.getString(R.string.total_room) + bean.getCopies());
                } else {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                }
                holder.tv_real_price.setText(context.getString(R.string.totalprice) + bean.getReal_price());
                // centerCrop fills the image view, and the same drawable serves as the placeholder
                // while loading and as the fallback on failure.
                Glide.with(context)
                        .load("http://img.example" + bean.getImg())//加载图片
                        .centerCrop()
                        .placeholder(R.drawable.icon_img_load_style1)
                        .error(R.drawable.icon_img_load_style1)
                        .into(holder.my_bookImage);
                holder.layout.setOnClickListener(v -> {
                        // Uses the position captured at bind time as the callback argument.
                        onitem.backItem(position);
                    });
                holder.delete.setVisibility(View.GONE);
                break;
            case 2:////初始化数据代表是预约中
                holder.delete.setVisibility(View.GONE);
                holder.status.setText(context.getString(R.string.reserved));
                holder.button.setText(context.getString(R.string.confirmreceipt));
                bean = data.get(position);
                holder.tv_title.setText(bean.getTitle());
                if (bean.getPay_type() == 1) {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                } else if (bean.getPay_type() == 2) {
                    holder.tv_copies.setText(context.getString(R.string.total_room) + bean.getCopies());
                } else {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                }
                holder.tv_real_price.setText(context.getString(R.string.totalprice) + bean.getReal_price());
                Glide.with(context)
                        .load("http://img.example" + bean.getImg())//加载图片
                        .centerCrop()
                        .placeholder(R.drawable.icon_img_load_style1)
                        .error(R.drawable.icon_img_load_style1)
                        .into(holder.my_bookImage);
                // In this mode both the whole item view and the inner layout report backItem, so a
                // tap on either opens the order.
                holder.itemView.setOnClickListener((v) -> {
                        onitem.backItem(position);
                    });
                // The action button appears only in mode 2, where it confirms receipt for this
                // row.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认收货
                        onitem.onSure(position);
                    }
                });
                //跳转到订单条目监听
                holder.layout.setOnClickListener(v -> {
                        onitem.backItem(position);
                    });
                break;
            case 3:////初始化数据代表是预已完成
                holder.status.setText(context.getString(R.string.completed));
                // Completed rows hide the action button and wire delete to onDeleteClick.
                holder.button.setVisibility(View.GONE);
                bean = data.get(position);
                holder.tv_title.setText(bean.getTitle());
                if (bean.getPay_type() == 1) {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                } else if (bean.getPay_type() == 2) {
                    holder.tv_copies.setText(context.getString(R.string.total_room) + bean.getCopies());
                } else {
                    holder.tv_copies.setText(context.getString(R.string.number) + bean.getCopies());
                }
                holder.tv_real_price.setText(context.getString(R.string.totalprice) + bean.getReal_price());
                Glide.with(context)
                        .load("http://img.example" + bean.getImg())//加载图片
                        .centerCrop()
                        .placeholder(R.drawable.icon_img_load_style1)
                        .error(R.drawable.icon_img_load_style1)
                        .into(holder.my_bookImage);
                holder.layout.setOnClickListener(v -> {
                        onitem.backItem(position);
                    });
                //删除该已完成条目
                holder.delete.setOnClickListener(v -> {
                        // Passes the bound position; the caller deletes that element from its list
                        // and notifies the adapter.
                        onitem.onDeleteClick(position);
                    });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView status;/**状态*/
        private TextView button;
        private TextView tv_title;/**标题*/
        private TextView tv_copies;/**份数*/
        private TextView tv_real_price;/**实际总价*/
        private ImageView my_bookImage;/**图片*/
        private RelativeLayout layout;
        Button delete;

        public ViewHolder(View view) {
            super(view);
            status = (TextView) view.findViewById(R.id.pending_status);
            button = (TextView) view.findViewById(R.id.pending_fragment);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_copies = (TextView) view.findViewById(R.id.tv_copies);
            tv_real_price = (TextView) view.findViewById(R.id.tv_real_price);
            my_bookImage = (ImageView) view.findViewById(R.id.my_bookImage);
            // itemView is the same view passed to the constructor, so these lookups search the
            // same row as those above.
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            delete = (Button) itemView.findViewById(R.id.system_delete);
        }

    }

    public void setOnitem(OnItem onitem) {
        this.onitem = onitem;
    }

    /**
     * Callback contract for order rows; each method takes the row position within the adapter's
     * list.
     */
    public interface OnItem {
        void backItem(int i);

        //确认收货
        void onSure(int i);

        //删除该已完成条目
        void onDeleteClick(int i);
    }
}
