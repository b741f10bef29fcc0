/*
 * Shows a copy of the picked ImageItem list as thumbnails loaded from their file paths, plus one
 * trailing add tile while there is room. setImages rebuilds the copy, recomputes whether the add
 * tile is shown and redraws. getItemCount and onBindViewHolder both key off that flag and the list
 * size. A tap reports the tile's adapter position, or ITEM_ADD for the add tile.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.melmenia.pdlx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the picked images, followed by an "add" tile while fewer than maxImgCount are
 * picked. A tap on the add tile reports position ITEM_ADD (Act_Recommend.IMAGE_ITEM_ADD).
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {
    private static final int ITEM_ADD = -1;

    private Context context;
    /**
     * Must be set before setImages runs, because isAdded is computed from it; the constructor
     * keeps that order.
     */
    private int maxImgCount;
    private List<ImageItem> images;
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.context = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a copy of data, so later changes to the caller's list show only after another call.
     */
    public void setImages(List<ImageItem> data) {
        images = new ArrayList<>(data);
        // With maxImgCount 3, two images give three items with the add tile at position 2, and
        // three images give three items with no add tile.
        isAdded = images.size() < maxImgCount;
        notifyDataSetChanged();
    }

    /** The picked images, without the add tile. */
    public List<ImageItem> getImages() {
        return new ArrayList<>(images);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final boolean add = position == images.size();
        if (add) {
            // Clears any load still pending on a recycled holder, so that load cannot replace the
            // add icon.
            Glide.clear(holder.img);
            holder.img.setImageResource(R.mipmap.icon_addimg);
        } else {
            Glide.with(context).load(new File(images.get(position).path)).centerCrop().into(holder.img);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // add is fixed at bind time, while other tiles read their position when tapped.
                listener.onItemClick(v, add ? ITEM_ADD : holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return isAdded ? images.size() + 1 : images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        private ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_img);
        }
    }
}
