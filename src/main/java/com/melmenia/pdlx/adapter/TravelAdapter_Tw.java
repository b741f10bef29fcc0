/*
 * Shows a variant travel-circle feed whose rows also carry a delete icon and draw photos with a
 * NineGridLayout fed from each GridModel's urlList and isShowAll flag. As in the other feed, data
 * holds the TravelBean for each row. mList must be set through setList before binding and must
 * line up with data index for index, being at least as long. Like taps report the position, id and
 * current like state to the OnClickListener. Taps on the row layout and on the delete icon go to
 * the two methods of OnItemClickListener, and comment taps open Act_TravelCircleDetails with the
 * post's fields as extras.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelBean;
import com.melmenia.pdlx.ui.act.find.Act_TravelCircleDetails;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.gridlayout.view.NineGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 旅游圈列表
 */
public class TravelAdapter_Tw extends RecyclerView.Adapter<TravelAdapter_Tw.ViewHolder> {



    private List<TravelBean> data;
    /**
     * Indexed in step with data. Each row reads its own entry for the grid and for the image list
     * sent to the detail screen.
     */
    private List<GridModel> mList;
    private OnClickListener listener;
    /**
     * Optional. Both row taps and delete taps are dropped while this is null.
     */
    private OnItemClickListener itemClickListener;


    private Context context;


    public void setList(List<GridModel> list) {
        mList = list;
    }

    public interface OnClickListener {

        void onClickLister(int position, int id, boolean isZan);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);

        /**
         * Receives the adapter position of the row whose delete icon was tapped. Removing the item
         * is left to the receiver.
         */
        void onDelete(int position);
    }

    public TravelAdapter_Tw(Context context, List<TravelBean> data, OnClickListener listener, OnItemClickListener itemClickListener) {

        this.context = context;

        this.data = data;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        CircleImageView header;
        NineGridLayout gridView;
        TextView title;
        TextView time;
        TextView content;
        TextView comment;
        TextView dianzan;
        ImageView iv_delete;

        private ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            gridView = (NineGridLayout) view.findViewById(R.id.item_img_gridview);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            comment = (TextView) view.findViewById(R.id.item_comment);
            dianzan = (TextView) view.findViewById(R.id.item_dian_zan);
            iv_delete=(ImageView)view.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_tw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //圆形头像
        Glide.with(context).load("http://images.example" + data.get(position).getHeader())
                .error(R.drawable.icon_img_load_style1).into(holder.header);

        //内容图片
        holder.gridView.setIsShowAll(mList.get(position).isShowAll);
        // Both the show-all flag and the URL list come from the GridModel at this row's index.
        holder.gridView.setUrlList(mList.get(position).urlList);

        holder.title.setText(data.get(position).getTitle());
        holder.time.setText(data.get(position).getTime());
        holder.content.setText(data.get(position).getContent());
        holder.comment.setText(data.get(position).getComment());
        holder.dianzan.setText(data.get(position).getDianzan());
        // Both branches set an icon, so a recycled row never keeps the previous post's like state.
        // Bounds are set to the drawable's minimum size because setCompoundDrawables uses them as
        // given.
        if (data.get(position).isDianZan()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        }
        holder.dianzan.setOnClickListener(v -> {
            // Reports the state from before the tap. Changing the icon and count is left to the
            // listener.
            listener.onClickLister(position, data.get(position).getId(), data.get(position).isDianZan());
        });
        // Taps are taken on the layout view rather than the whole item view. The position is read
        // at click time through getAdapterPosition.
        holder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(holder.getAdapterPosition());
            }
        });
        holder.iv_delete.setOnClickListener(v->{
         if (itemClickListener!=null){
             // getAdapterPosition can differ from the bound position once items have moved, so it
             // is read when the icon is tapped.
             itemClickListener.onDelete(holder.getAdapterPosition());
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
            // urlList is copied into an ArrayList because putStringArrayListExtra needs that type.
            imgUrl.addAll(mList.get(position).urlList);
            intent.putStringArrayListExtra("img", imgUrl);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
