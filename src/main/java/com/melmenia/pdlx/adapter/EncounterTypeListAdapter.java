/*
 * Shows each PopEncounterBean's type string as one row of item_type_encounter_pop and reports
 * which row was tapped. The click listener is set after construction through setListener and may
 * stay null, in which case taps do nothing.
 */
package com.melmenia.pdlx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.PopEncounterBean;

import java.util.List;

/**
 * 分类列表
 */

public class EncounterTypeListAdapter extends RecyclerView.Adapter<EncounterTypeListAdapter.ViewHolder> {


    private List<PopEncounterBean> data;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * Can be called after rows are already bound, because each click handler reads this field only
     * when the tap happens.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public EncounterTypeListAdapter(List<PopEncounterBean> data) {
        this.data = data;
    }

    @Override
    public EncounterTypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_encounter_pop, parent, false);
        return new EncounterTypeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EncounterTypeListAdapter.ViewHolder holder, int position) {
        PopEncounterBean bean = data.get(position);
        holder.tv_type.setText(bean.getType());
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the position captured when this row was bound, not getAdapterPosition as
                // the encounter lists do.
                listener.onItemClickListener(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        RelativeLayout layout;

        public ViewHolder(View v) {
            super(v);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
        }
    }
}
