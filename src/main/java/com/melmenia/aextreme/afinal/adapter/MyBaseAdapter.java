/*
 * Implements the count, item and id parts of a ListView adapter over a list held by reference. It
 * also gives the subclass's getView an inflate helper and a casting view lookup.
 */
package com.melmenia.aextreme.afinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: changes the caller makes to it show after
 * notifyDataSetChanged(). Subclasses write only getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> data;

    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing in getCount.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so ids move when items are inserted or removed.
        return position;
    }

    protected Context getContext() {
        return context;
    }

    protected View inflate(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(View parent, int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // result is assigned. A missing id gives null.
        return (V) parent.findViewById(id);
    }
}
