/*
 * Binds order rows for a RecyclerView, one list entry per row. The status set through setStatus
 * decides the label text, which buttons show and where taps go. A caller builds the adapter with
 * the list and a Context, then calls setStatus and setOnitem, and RecyclerView calls
 * onCreateViewHolder and onBindViewHolder for each visible row. onBindViewHolder reads the entry
 * at the row's position, fills in title, count, price and image, and wires views to OnItem
 * callbacks that receive that position. The one status applies to every row, so an instance shows
 * a single kind of order list.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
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
import com.melmenia.pdlx.bean.OrderLineBean;

import java.util.List;

public class PendingPaymentAdapter extends RecyclerView.Adapter<PendingPaymentAdapter.ViewHolder> {
    /**
     * Backing list, kept by reference; getItemCount reads its size with no null check, so it must
     * not be null.
     */
    private List<OrderLineBean.DataBean> data;
    /**
     * Selects the branch in onBindViewHolder: 1, 2 and 3 each bind differently, and any other
     * value binds nothing. It stays 0 until setStatus is called.
     */
    private int status;
    private int states;
    private Context context;
    /**
     * Scratch field reassigned on every bind to the entry being shown; nothing reads it between
     * binds.
     */
    private OrderLineBean.DataBean bean;

    public PendingPaymentAdapter(List<OrderLineBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Rows that are already bound keep the text from the earlier status until RecyclerView binds
     * them again, for example after notifyDataSetChanged.
     */
    public void setStatus(int status, int states) {
        this.status = status;
        this.states = states;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pendingpayment, parent, false);
        return new ViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        switch (status) {
            case 1:
                holder.status.setText(context.getString(R.string.pendingpayment));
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
                Glide.with(context).load("http://app.example" + bean.getImg()).centerCrop().placeholder(R.drawable.icon_img_load_style1).error(R.drawable.icon_img_load_style1).into(holder.my_bookImage);
                holder.layout.setOnClickListener(v -> onitem.backItem(position));
                // For status 1 the delete button is hidden and the action button is not touched,
                // so it keeps what the layout gives it.
                holder.delete.setVisibility(View.GONE);
                break;
            // Rows with status 2 keep the action button, relabel it as confirm-receipt and send it
            // to onSure. Tapping either the item view or the inner layout calls backItem.
            case 2:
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
                Glide.with(context).load("http://app.example" + bean.getImg()).centerCrop().placeholder(R.drawable.icon_img_load_style1).error(R.drawable.icon_img_load_style1).into(holder.my_bookImage);
                holder.itemView.setOnClickListener(v -> onitem.backItem(position));
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onitem.onSure(position);
                    }
                });
                holder.layout.setOnClickListener(v -> onitem.backItem(position));
                break;
            // Status 3 rows hide the action button and route the delete button to onDeleteClick.
            case 3:
                holder.status.setText(context.getString(R.string.completed));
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
                Glide.with(context).load("http://app.example" + bean.getImg()).centerCrop().placeholder(R.drawable.icon_img_load_style1).error(R.drawable.icon_img_load_style1).into(holder.my_bookImage);

                holder.layout.setOnClickListener(v -> onitem.backItem(position));
                holder.delete.setOnClickListener(v -> onitem.onDeleteClick(position));
                break;
            // Any other status leaves every view as the holder last had it and attaches no
            // listeners.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Callbacks take the position bound to the row. onSure comes from the confirm button, onDeleteClick
     * from delete, and backItem from tapping the row.
     */
    public interface OnItem {
        void onSure(int position);

        void onDeleteClick(int position);

        void backItem(int position);
    }

    /**
     * Read only inside the click lambdas, so it can be set after binding, but it must be set
     * before any row is tapped because those calls have no null check.
     */
    private OnItem onitem;

    public void setOnitem(OnItem onitem) {
        this.onitem = onitem;
    }

    /**
     * Looks up the views of item_pendingpayment once for each inflated row. button is the view
     * with id pending_fragment, held as a TextView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView my_bookImage;
        private TextView status;
        private TextView button;
        private TextView tv_title;
        private TextView tv_copies;
        private TextView tv_real_price;
        private RelativeLayout layout;
        Button delete;

        public ViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.pending_status);
            button = view.findViewById(R.id.pending_fragment);
            tv_title = view.findViewById(R.id.tv_title);
            tv_copies = view.findViewById(R.id.tv_copies);
            tv_real_price = view.findViewById(R.id.tv_real_price);
            my_bookImage = view.findViewById(R.id.my_bookImage);
            layout = itemView.findViewById(R.id.layout);
            delete = itemView.findViewById(R.id.system_delete);
        }
    }
}
