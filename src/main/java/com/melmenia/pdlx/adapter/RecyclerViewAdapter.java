/*
 * Shows a mixed list of EditBean entries in a RecyclerView, each as either a text row or an image
 * row. getItemViewType decides for each entry, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it by checking the holder's class. Taps leave the adapter through the
 * two listener interfaces given to the constructor, and they carry the entry's fields rather than
 * its position.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.EditBean;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<EditBean> data;

    /**
     * Only the ordinals are used, as view type ints: ITEM1 is 0 for text rows and ITEM2 is 1 for
     * image rows.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
    }

    /**
     * Both listeners are called without a null check when a row is tapped.
     */
    public RecyclerViewAdapter(Context context, List<EditBean> data, OnClickListener listener, OnClickImgListener imgListener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.imgListener = imgListener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private LayoutInflater mLayoutInflater;
    private Context context;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the ITEM1 ordinal gets an image holder.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ?
                new Item1ViewHolder(mLayoutInflater.inflate(R.layout.item_edit_word, parent, false))
                : new Item2ViewHolder(mLayoutInflater.inflate(R.layout.item_edit_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click lambdas read data again when tapped, using the position from this bind. If the
        // list changes without a rebind, a tap reports the entry that is now at that index.
        if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).mTextView.setText(data.get(position).getWord());
            ((Item1ViewHolder) holder).edit.setOnClickListener(view -> listener.OnClickListener(data.get(position).getWord(), data.get(position).getId()));
        } else if (holder instanceof Item2ViewHolder) {
            Glide.with(context).load(data.get(position).getImg()).error(R.drawable.icon_img_load_style1).into(((Item2ViewHolder) holder).img);
            ((Item2ViewHolder) holder).img.setOnClickListener(view -> imgListener.OnClickImgListener(data.get(position).getImg(),data.get(position).getUri(), data.get(position).getId()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with a non-null img becomes an image row even when it also has a word, and an
        // empty img string still counts as non-null. Only a null img makes a text row.
        return data.get(position).getImg() != null ?
                ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM1.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here. getItemViewType and onBindViewHolder index it
        // directly.
        return data == null ? 0 : data.size();
    }

    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        TextView edit;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.item_content);
            edit = itemView.findViewById(R.id.item_edit);
        }
    }

    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
        }
    }

    public interface OnClickListener {
        /**
         * Receives the word and id of the tapped text row.
         */
        void OnClickListener(String word, int id);
    }

    public interface OnClickImgListener {
        /**
         * Receives the img, uri and id of the tapped image row.
         */
        void OnClickImgListener(String img,String uri, int id);
    }

    private OnClickListener listener;
    private OnClickImgListener imgListener;

}
