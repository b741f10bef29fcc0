/*
 * Shows a travel-circle feed in which each row pairs a TravelBean from data with the GridModel at
 * the same index in mList. The TravelBean supplies the avatar, text, comment and like counts, and
 * the GridModel supplies the photo grid. setList must supply mList before the first bind, with at
 * least as many entries as data, because getItemCount counts only data. Like taps go to the
 * OnClickListener with the post id and current like state, and row taps go to the
 * OnItemClickListener. Comment taps open Act_TravelCircleDetails directly, and photo taps open
 * ImagePagerActivity on the tapped image.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelBean;
import com.melmenia.pdlx.ui.act.find.Act_TravelCircleDetails;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.gridlayout.view.ImagePagerActivity;
import com.melmenia.pdlx.view.gridlayout.view.MultiImageView;
import com.melmenia.pdlx.view.gridlayout.view.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 旅游圈列表
 */
public class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.ViewHolder> {

    private Context context;
    private List<TravelBean> data;
    /**
     * Parallel to data by index. Each row reads its photos for the grid and its urlList for the
     * detail screen.
     */
    private List<GridModel> mList;
    /**
     * Called on like taps. It must be non-null, since the handler calls it directly.
     */
    private OnClickListener listener;
    /**
     * Optional. Row taps are ignored while this is null.
     */
    private OnItemClickListener itemClickListener;

    public void setList(List<GridModel> list) {
        mList = list;
    }

    public interface OnClickListener {
        void onClickLister(int position, int id, boolean isZan);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public TravelAdapter(Context context, List<TravelBean> data, OnClickListener listener, OnItemClickListener itemClickListener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        CircleImageView header;
        MultiImageView gridView;
        TextView title;
        TextView time;
        TextView content;
        TextView comment;
        TextView dianzan;

        private ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            gridView = (MultiImageView) view.findViewById(R.id.item_img_gridview);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            comment = (TextView) view.findViewById(R.id.item_comment);
            dianzan = (TextView) view.findViewById(R.id.item_dian_zan);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //圆形头像
        Glide.with(context).load("http://images.example" + data.get(position).getHeader())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1).into(holder.header);

        //内容图片
        final List<PhotoInfo> photos = mList.get(position).photos;
        // The grid is only given photos when the list is non-empty. Otherwise it is given an
        // empty list so no earlier images remain.
        if (photos != null && photos.size() > 0) {
            holder.gridView.setList(photos);
        } else {
            holder.gridView.setList(new ArrayList<PhotoInfo>());
        }
        holder.title.setText(data.get(position).getTitle());
        holder.time.setText(data.get(position).getTime());
        holder.content.setText(data.get(position).getContent());
        holder.comment.setText(data.get(position).getComment());
        holder.dianzan.setText(data.get(position).getDianzan());
        // The like icon follows isDianZan: a liked post gets the icon_yi_zan icon and any other
        // post gets icon_dian_zan. Both branches set an icon, so a recycled row never keeps the
        // previous post's icon.
        if (data.get(position).isDianZan()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first. Without this the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        }
        holder.dianzan.setOnClickListener(v -> {
            // Passes the like state from before the tap so the listener can decide between liking
            // and unliking. The adapter itself leaves the icon and count unchanged.
            listener.onClickLister(position, data.get(position).getId(), data.get(position).isDianZan());
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Reads getAdapterPosition when the row is clicked instead of using the position
                // captured at bind time.
                itemClickListener.onItemClickListener(holder.getAdapterPosition());
            }
        });
        holder.comment.setOnClickListener(v -> {
            Intent intent = new Intent(context, Act_TravelCircleDetails.class);
            // The numeric id and user_id are sent as String extras by string concatenation.
            intent.putExtra("id", data.get(position).getId() + "");
            intent.putExtra("user_id", data.get(position).getUser_id() + "");
            intent.putExtra("header", data.get(position).getHeader());
            intent.putExtra("name", data.get(position).getTitle());
            intent.putExtra("time", data.get(position).getTime());
            intent.putExtra("content", data.get(position).getContent());
            intent.putExtra("commentNum", data.get(position).getComment());
            intent.putExtra("likes", data.get(position).getDianzan());
            intent.putExtra("isLike", data.get(position).isDianZan());
            ArrayList<String> imgUrl = new ArrayList<>();
            // putStringArrayListExtra takes an ArrayList, so the row's urlList is copied into a
            // new one.
            imgUrl.addAll(mList.get(position).urlList);
            intent.putStringArrayListExtra("img", imgUrl);
            context.startActivity(intent);
        });
        holder.gridView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The tapped thumbnail's measured width and height go to the pager together with
                // its index pos.
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                List<String> photoUrls = new ArrayList<>();
                // Builds the URL list from the photos captured at bind time. The pager therefore
                // opens at pos within the same list the grid was given.
                for (PhotoInfo photoInfo : photos) {
                    photoUrls.add(photoInfo.url);
                }
                ImagePagerActivity.startImagePagerActivity(context, photoUrls, pos, imageSize);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
