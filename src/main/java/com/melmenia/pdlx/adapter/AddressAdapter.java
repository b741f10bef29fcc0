/*
 * Binds AddressBean.DataBean rows for a ListView and reuses each recycled row's ViewHolder from
 * its tag. getView fills the texts and the default icon, then wires four click targets. The
 * default toggle and delete pass the row position and the address id, the edit button passes only
 * the position, and the whole row reports OnItemListener. The two listeners given to the
 * constructor are called directly and must be non-null; the edit listener is optional.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.adapter.MyBaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.AddressBean;

import java.util.List;

/**
 * The user's delivery addresses: name, phone and address, with a default toggle, an edit and a
 * delete button. The row itself reports OnItemListener.
 */
public class AddressAdapter extends MyBaseAdapter<AddressBean.DataBean> {
    private OnClickListener listener;
    private OnClickDelListener delListener;
    private OnClickEdListener edListener;

    public interface OnClickListener {
        /** The default toggle of the row at position, whose address has this id. */
        void OnClickListener(int position, int id);

        void OnItemListener(int position);
    }

    public interface OnClickDelListener {
        void OnClickDelListener(int position, int id);
    }

    public interface OnClickEdListener {
        void onClickEdlistener(int position);
    }

    public AddressAdapter(Context context, List<AddressBean.DataBean> data, OnClickListener listener, OnClickDelListener delListener) {
        super(context, data);
        this.listener = listener;
        this.delListener = delListener;
    }

    /**
     * The edit lambda reads this field when it is tapped, so a listener set later also applies to
     * rows already shown.
     */
    public void setEdListener(OnClickEdListener edListener) {
        this.edListener = edListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_address);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lambdas below capture position and bean. Every reuse of the row rebinds them, so a
        // recycled row never reports an earlier item.
        final AddressBean.DataBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        holder.address.setText(bean.getAddress());
        // Only an is_default of 1 shows the on icon; any other value shows the off icon.
        holder.isDefault.setImageResource(bean.getIs_default() == 1 ? R.drawable.icon_address_on : R.drawable.icon_address_off);
        holder.isDefault.setOnClickListener(v -> listener.OnClickListener(position, bean.getId()));
        holder.delete.setOnClickListener(v -> delListener.OnClickDelListener(position, bean.getId()));
        holder.edit.setOnClickListener(v -> {
            if (edListener != null) {
                edListener.onClickEdlistener(position);
            }
        });
        convertView.setOnClickListener(v -> listener.OnItemListener(position));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        ImageView isDefault;
        TextView edit;
        TextView delete;

        public ViewHolder(View v) {
            name = getView(v, R.id.address_name);
            phone = getView(v, R.id.address_phone);
            address = getView(v, R.id.address_detail);
            isDefault = getView(v, R.id.address_default);
            edit = getView(v, R.id.address_edit);
            delete = getView(v, R.id.address_delete);
            // This tag lets getView recover the holder from a recycled convertView.
            v.setTag(this);
        }
    }
}
