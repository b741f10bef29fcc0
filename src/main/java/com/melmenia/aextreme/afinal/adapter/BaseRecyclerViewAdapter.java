package com.melmenia.aextreme.afinal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over the caller's own list. onBind and item clicks get the holder's
 * layout position, which inside XRecyclerView is the data index + 1 (its refresh header is row 0).
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    private List<T> mData = new ArrayList<>();
    private OnItemClickListener<T> listener;

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    /** Adopts the list itself; the caller then calls notifyDataSetChanged(). */
    public void addDatas(List<T> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final T data = mData.get(position);
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getLayoutPosition(), data));
        }
        onBind(holder, holder.getLayoutPosition(), data);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
