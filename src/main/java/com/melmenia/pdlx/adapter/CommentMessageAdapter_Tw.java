/*
 * Lists comment notifications with the commenter's avatar, nickname, comment text, time, image and
 * post title. A tap first informs the optional listener. It then opens the comment detail screen
 * with the item's fields as extras, unless the item is flagged as deleted, in which case it only
 * shows a toast. The type string given to the constructor is passed through to that screen
 * unchanged.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.CommentMessageBean_Tw;
import com.melmenia.pdlx.ui.act.my.Act_CommentDetail;

import java.util.List;

public class CommentMessageAdapter_Tw extends RecyclerView.Adapter<CommentMessageAdapter_Tw.ViewHolder> {
    private Context context;
    private List<CommentMessageBean_Tw> data;
    private OnItemClickListener listener;
    private String type;
    public CommentMessageAdapter_Tw(Context context, List<CommentMessageBean_Tw> data, OnItemClickListener listener, String type) {
        this.context = context;
        this.listener = listener;
        this.data = data;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentmessage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both images use the fixed host plus a server path, with the same placeholder drawable on
        // failure.
        Glide.with(context).load("http://app.example" + data.get(position).getHeader()).error(R.drawable.icon_img_load_style1).into(holder.header);
        Glide.with(context).load("http://app.example" + data.get(position).getImg()).error(R.drawable.icon_img_load_style1).into(holder.img);
        holder.nick.setText(data.get(position).getNick());
        holder.comment.setText(data.get(position).getComment());
        holder.time.setText(data.get(position).getTime());

        // When isFlag is false, the deleted-article text replaces the title whatever the title
        // holds.
        if(!data.get(position).isFlag()){
            holder.title.setText(context.getString(R.string.artdelete));
        }else {
            // A title equal to the literal text "null" is shown as blank.
            if (data.get(position).getTitle().equals("null")) {
                holder.title.setText("");
            } else {
                holder.title.setText(data.get(position).getTitle());
            }
        }
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the holder's current adapter position, while the extras below
                // use the position captured at bind time.
                listener.OnItemClickListener(holder.getAdapterPosition());
            }

            Intent intent = new Intent(context, Act_CommentDetail.class);
            // Numeric fields such as id and p_user_id are joined with "" so they are passed as
            // String extras.
            intent.putExtra("id", data.get(position).getId() + "");
            intent.putExtra("name", data.get(position).getTitle());
            intent.putExtra("header", data.get(position).getHeader());
            intent.putExtra("img", data.get(position).getImg());
            intent.putExtra("act_time", data.get(position).getCreated_at());
            intent.putExtra("act_content", data.get(position).getContent());
            intent.putExtra("type", type);
            intent.putExtra("p_user_id", data.get(position).getP_user_id() + "");
            // isFlag is checked again at tap time: deleted items only show the toast, so the
            // intent built above is never started for them.
            if(!data.get(position).isFlag()){
                MyToast.show(context, context.getString(R.string.artdelete));
            }else {
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView header;     //头像
        TextView nick;      //昵称
        TextView comment;   //评论内容
        TextView title;     //帖子
        TextView time;      //时间
        ImageView img;      //评论内容图片
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            nick = (TextView) view.findViewById(R.id.item_nick);
            comment = (TextView) view.findViewById(R.id.item_comment);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
            img = (ImageView) view.findViewById(R.id.item_img);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }

    public interface OnItemClickListener{
        void OnItemClickListener(int position);
    }

}
