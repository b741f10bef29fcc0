/*
 * Adds a click callback to the nine-image grid: setList pulls the URLs out of the PhotoInfo items
 * for the grid, and each new cell reports its own index.
 */
package com.melmenia.pdlx.view.gridlayout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多 9 张的图片格子，按 PhotoInfo 列表显示，点击时回调被点的缩略图和它的下标。
 */
public class MultiImageView extends NineGridLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<PhotoInfo> photos) {
        List<String> urls = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            urls.add(photo.url);
        }
        setUrlList(urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ImageView newImage(final int index) {
        // The index is fixed when the cell is created; it stays correct because the grid adds and
        // removes cells only at the end.
        ImageView image = super.newImage(index);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(v, index);
                }
            }
        });
        return image;
    }
}
