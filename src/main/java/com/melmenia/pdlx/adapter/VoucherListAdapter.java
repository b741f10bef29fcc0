/*
 * Shows a list of PopUseVoucherBean entries in a RecyclerView, one item_use_voucher_pop row per
 * bean, with its fee, title and the first space-separated part of its end time, plus a hook icon
 * picked by the bean's isCheak flag. Taps on a row and on its inner no_user_item layout go to an
 * optional OnItemClickListener set through setListener. The constructor stores the given list
 * without copying it, so later changes to that list appear once the adapter is notified.
 */
package com.melmenia.pdlx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.PopUseVoucherBean;

import java.util.List;

public class VoucherListAdapter extends RecyclerView.Adapter<VoucherListAdapter.ViewHolder> {

    private List<PopUseVoucherBean> data;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public VoucherListAdapter(List<PopUseVoucherBean> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_voucher_pop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean is fetched by the bound position, so position must be below data.size(), which
        // getItemCount reports.
        PopUseVoucherBean bean = data.get(position);
        holder.price.setText(bean.getFee());
        holder.title.setText(bean.getTitle());
        // split(" ")[0] keeps only the text before the first space, so a value with a trailing
        // time of day shows just its leading part. A value with no space shows whole. getEnd_at()
        // must not be null here.
        holder.date.setText("有效期："+bean.getEnd_at().split(" ")[0]);
        // Both branches set an icon so a recycled holder never keeps the previous row's checked
        // state.
        if (bean.isCheak()) {
            holder.imageView.setImageResource(R.drawable.icon_hook1);
        }else {
            holder.imageView.setImageResource(R.drawable.icon_hook0);
        }
        //条目选中
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(holder.getAdapterPosition() - 1);
            }
        });
        // Taps on the inner layout report no position, only that this layout was pressed.
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoUserClickListener();
            }
        });
        // Visibility is set in both branches because holders are reused across beans.
        if (bean.isFlag()) {
            holder.layout.setVisibility(View.VISIBLE);
        }else {
            holder.layout.setVisibility(View.GONE);
        }
        Debug.e("----------"+data.size()+"--"+position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView price;
        TextView title;
        TextView date;
        ImageView imageView;
        RelativeLayout layout;

        public ViewHolder(View v) {
            super(v);
            price = v.findViewById(R.id.item_pop_money);
            title = v.findViewById(R.id.item_pop_title);
            date = v.findViewById(R.id.item_pop_date);
            imageView = v.findViewById(R.id.item_pop_check);
            layout = v.findViewById(R.id.no_user_item);
        }
    }

    /**
     * Callbacks for row taps and inner-layout taps. onItemClickListener receives the adjusted
     * position computed in the row's click handler.
     */
    public interface OnItemClickListener {
        void onNoUserClickListener();

        void onItemClickListener(int position);
    }

}
