/*
 * Lists refund records in a RecyclerView using the same row layout as the pending-payment list.
 * onCreateViewHolder saves the parent's Context, and onBindViewHolder then uses it for Glide and
 * string resources, so binding depends on RecyclerView having created a holder first. Taps on the
 * row and on its delete button go to the optional OnRefundItemClick listener along with the bound
 * position.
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
import com.melmenia.pdlx.bean.RefundBean;

import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ViewHolder> {
    private List<RefundBean> data;
    private Context context;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View view;
    private OnRefundItemClick listener;

    /**
     * May be left unset or set later, because both click handlers check it at tap time.
     */
    public void setListener(OnRefundItemClick listener) {
        this.listener = listener;
    }

    public RefundAdapter(List<RefundBean> data) {
        this.data = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.item_pendingpayment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RefundBean bean = data.get(position);
        Glide.with(context).load("http://app.example" + bean.getImg()).centerCrop().placeholder(R.drawable.icon_img_load_style1).error(R.drawable.icon_img_load_style1).into(holder.image);
        // Status "0" gets the first fixed label and any other value gets the second. Calling
        // equals on getStatus() means a null status throws here.
        if (bean.getStatus().equals("0")) {
            holder.status.setText("退款中");
        } else {
            holder.status.setText("已退款");
        }
        holder.tv_title.setText(bean.getTitle());
        holder.tv_copies.setText(context.getString(R.string.number) + bean.getCount());
        // The price comes from whichever nested bean is present, checked in the order line, hotel,
        // goods, so a later non-null bean overrides an earlier one: with both hotel and goods
        // present, goods wins. With none present the text is just the totalprice prefix followed
        // by an empty string.
        String totalPrice = "";
        if (bean.getLineBean() != null) {
            totalPrice = bean.getLineBean().getTotalPrice();
        }
        if (bean.getHotelBean() != null) {
            totalPrice = bean.getHotelBean().getTotalPrice();
        }

        if (bean.getGoodsBean() != null) {
            totalPrice = bean.getGoodsBean().getTotalPrice();
        }
        holder.tv_real_price.setText(context.getString(R.string.totalprice) + totalPrice);

        // position is fixed at bind time, so a tap after items move without a rebind reports the
        // old index.
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * This holder never looks up the pending_fragment view, so the adapter does not touch the
     * layout's action view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView status;
        private TextView tv_title;
        private TextView tv_copies;
        private TextView tv_real_price;
        private RelativeLayout layout;
        Button delete;

        public ViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.pending_status);
            tv_title = view.findViewById(R.id.tv_title);
            tv_copies = view.findViewById(R.id.tv_copies);
            tv_real_price = view.findViewById(R.id.tv_real_price);
            image = view.findViewById(R.id.my_bookImage);
            layout = view.findViewById(R.id.layout);
            delete = view.findViewById(R.id.system_delete);
        }

    }

    public interface OnRefundItemClick {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }
}
