package com.melmenia.aextreme.afinal.adapter;

import android.content.Context;
import android.view.View;

/**
 * Plain list adapter base; the subclass writes count, items and rows itself.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

    public BaseAdapter(Context context) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
