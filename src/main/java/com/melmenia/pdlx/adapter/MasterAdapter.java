/*
 * Binds MasterBean entries to RecyclerView rows with a round avatar, nickname, comment count and
 * like count. The context, data and click listener all come from the constructor. Tapping a row
 * reports the holder's current adapter position when a listener was given.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.MasterBean;

import java.util.List;

public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.ViewHolder> {

    private Context context;
    private List<MasterBean> data;
    private OnItemClickListener listener;

    public MasterAdapter(Context context, List<MasterBean> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        CircleImageView header;
        TextView nick;
        TextView commentNum;
        TextView dianZanNum;

        /**
         * Private, so holders are built only through onCreateViewHolder.
         */
        private ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            nick = (TextView) view.findViewById(R.id.item_nick);
            commentNum = (TextView) view.findViewById(R.id.item_comment_num);
            dianZanNum = (TextView) view.findViewById(R.id.item_dian_zan_num);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The avatar path is appended to a fixed host prefix and loaded into the CircleImageView,
        // falling back to icon_img_load_style1 when the load fails.
        Glide.with(context)
                .load("http://panda.example" + data.get(position).getHeader())
                .error(R.drawable.icon_img_load_style1)
                .into(holder.header);
        holder.nick.setText(data.get(position).getNick());
        holder.commentNum.setText(data.get(position).getCommentNum());
        holder.dianZanNum.setText(data.get(position).getDianZanNum());
        // The listener may be null, as the constructor accepts any value, and clicks then do
        // nothing; the position is read when the click happens rather than at bind time.
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(holder.getAdapterPosition());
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

}
