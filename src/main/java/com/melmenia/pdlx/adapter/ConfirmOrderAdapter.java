package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.RegistrationBean;

import java.util.ArrayList;

/**
 * The registrant rows of RegistrastrationListAdapter for a walk order. Walk registrants have no
 * is_child, so their adult/child label is hidden.
 */
public class ConfirmOrderAdapter extends RegistrastrationListAdapter {
    public ConfirmOrderAdapter(Context context, ArrayList<RegistrationBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegistrationBean bean = getItem(position);
        boolean noType = bean.getIs_child() == null;
        // The base row reads is_child, so a blank one stands in while the row is bound.
        if (noType) {
            bean.setIs_child("");
        }
        View view = super.getView(position, convertView, parent);
        if (noType) {
            bean.setIs_child(null);
        }
        view.findViewById(R.id.type).setVisibility(noType ? View.GONE : View.VISIBLE);
        return view;
    }
}
