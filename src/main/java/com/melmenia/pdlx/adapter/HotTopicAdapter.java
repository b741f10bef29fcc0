/*
 * Binds HotTopicBean posts into rows of item_hot_topic showing an avatar, a picture, a nickname, a
 * time, the content, and the comment and dianzan texts. The dianzan icon reflects isDianZan. Each
 * row wires four taps: the dianzan view reports to OnClickListener, share goes through ShareUtils
 * with the UMShareListener, the row body reports to OnItemClickListener, and the comment view
 * starts Act_HotTopicDetail directly. The adapter never changes the liked state itself; it shows
 * whatever isDianZan returns when the row is bound.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.HotTopicBean;
import com.melmenia.pdlx.ui.act.find.Act_HotTopicDetail;
import com.melmenia.pdlx.utils.ShareUtils;
import com.umeng.socialize.UMShareListener;

import java.util.List;

/**
 * 热点
 */

public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {
    private List<HotTopicBean> data;
    private Context context;
    /**
     * Receives dianzan taps with the post id, its position and the isDianZan flag as read at the
     * moment of the tap.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onClickLister(int id, int position, boolean isChecked);
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * Passed unchanged to ShareUtils.share on every share tap.
     */
    private UMShareListener umShareListener;

    public HotTopicAdapter(Context context, List<HotTopicBean> data, OnClickListener listener, OnItemClickListener itemClickListener,
                           UMShareListener listener1) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
        this.umShareListener = listener1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both the avatar and the picture paths are joined to the fixed host prefix with no
        // separator. Either one failing to load shows icon_img_load_style1.
        String headUrl = "http://panda.example" + data.get(position).getHeader();
        String imgUrl = "http://panda.example" + data.get(position).getImg();
        Glide.with(context)
                .load(headUrl)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.header);
        Glide.with(context)
                .load(imgUrl)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        holder.nick.setText(data.get(position).getNick());
        holder.time.setText(data.get(position).getTime());
        holder.content.setText(data.get(position).getContent());
        holder.comment.setText(data.get(position).getComment());
        holder.dianzan.setText(data.get(position).getDianzan());
        // setCompoundDrawables draws with whatever bounds the drawable already has, so the bounds
        // are first set to its minimum width and height. The two branches differ only in the
        // mipmap used.
        if (data.get(position).isDianZan()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_yi_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dian_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        }
        // The id, position and isDianZan flag are all read from data when the tap happens, using
        // the position captured at bind time.
        holder.dianzan.setOnClickListener(v -> listener.onClickLister(data.get(position).getId(), position, data.get(position).isDianZan()));
        // Passes the relative image path rather than the prefixed URL, along with the app_name
        // string, the post content and the post's share URL.
        holder.share.setOnClickListener(v -> ShareUtils.share(context, data.get(position).getImg(), context.getResources().getString(R.string.app_name), data.get(position).getContent(),
                data.get(position).getShareUrl(), umShareListener));
        // Only the row body reads getAdapterPosition at tap time; the other handlers here use the
        // position captured at bind time.
        holder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(holder.getAdapterPosition());
            }
        });
        holder.comment.setOnClickListener(view -> {
            // Appending "" turns both ids into String extras, so the detail screen has to read
            // them back as strings, not as ints.
            Intent intent = new Intent(context, Act_HotTopicDetail.class);
            intent.putExtra("id", data.get(position).getId() + "");
            intent.putExtra("user_id", data.get(position).getUser_id() + "");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView header;
        ImageView img;
        TextView nick;
        TextView time;
        TextView content;
        TextView share;
        TextView comment;
        TextView dianzan;
        LinearLayout layout;

        private ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            img = (ImageView) view.findViewById(R.id.item_img);
            nick = (TextView) view.findViewById(R.id.item_nick);
            time = (TextView) view.findViewById(R.id.item_time);
            content = (TextView) view.findViewById(R.id.item_content);
            share = (TextView) view.findViewById(R.id.item_share);
            comment = (TextView) view.findViewById(R.id.item_comment);
            dianzan = (TextView) view.findViewById(R.id.item_dian_zan);
        }
    }
}
