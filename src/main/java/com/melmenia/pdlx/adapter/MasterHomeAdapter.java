/*
 * Binds MasterHomeBean posts to RecyclerView rows with date, time, text, comment and like counts,
 * a like icon and a nine-image grid. Grid contents come from a separate GridModel list set through
 * setList and indexed by the same position as data, so it must be set and hold at least as many
 * entries before binding. Taps on the like count report position, post id and current like state
 * to the OnClickListener. Taps elsewhere on the row report the adapter position to the optional
 * OnItemClickListener.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MasterHomeBean;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.gridlayout.view.NineGridLayout;

import java.util.List;

public class MasterHomeAdapter extends RecyclerView.Adapter<MasterHomeAdapter.ViewHolder> {

    private Context context;
    private List<MasterHomeBean> data;
    private OnClickListener listener;
    private OnItemClickListener itemClickListener;
    /**
     * Parallel to data: entry i supplies the show-all flag and the URL list for row i.
     */
    private List<GridModel> mList;

    public void setList(List<GridModel> list) {
        mList = list;
    }

    public MasterHomeAdapter(Context context, List<MasterHomeBean> data, OnClickListener listener, OnItemClickListener itemClickListener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView date;
        TextView time;
        TextView content;
        TextView commentNum;
        TextView zanNum;
        NineGridLayout gridView;

        private ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            date = (TextView) view.findViewById(R.id.item_date);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            commentNum = (TextView) view.findViewById(R.id.item_comment);
            zanNum = (TextView) view.findViewById(R.id.item_dian_zan);
            gridView = (NineGridLayout) view.findViewById(R.id.item_img_gridview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.date.setText(data.get(position).getDate());
        holder.time.setText(data.get(position).getTime());
        holder.content.setText(data.get(position).getContent());
        holder.commentNum.setText(data.get(position).getComment());
        holder.zanNum.setText(data.get(position).getDianZan());
        // The like state picks between two icons; setCompoundDrawables uses the drawable's bounds
        // as given, so each drawable is first sized to its minimum width and height.
        if (data.get(position).isDianZan()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.zanNum.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.zanNum.setCompoundDrawables(drawable, null, null, null);
        }
        // Reads mList at the same index as data, so the two lists must stay aligned.
        holder.gridView.setIsShowAll(mList.get(position).isShowAll);
        holder.gridView.setUrlList(mList.get(position).urlList);
        holder.zanNum.setOnClickListener(v -> {
            // listener is called without a null check, so the constructor must receive a non-null
            // one; the bound position is captured, and the like state is read from the bean at
            // click time.
            listener.onClickLister(position, data.get(position).getId(), data.get(position).isDianZan());
        });
        holder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Unlike the like handler, this uses the holder's adapter position at click time
                // and allows a null listener.
                itemClickListener.onItemClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public interface OnClickListener {
        void onClickLister(int position, int id, boolean isDianZan);
    }

}
