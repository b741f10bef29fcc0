/*
 * Binds a list of comment threads to RecyclerView rows. Each row shows the poster's avatar, name
 * and time and the thread's first comment, then adds the later comments as reply lines built at
 * bind time. Tapping the reply button or the first comment reports (position, 0) to the listener
 * given to the constructor. Tapping a reply line reports its index in the thread's comment list.
 * The adapter keeps the list reference it was given, so edits made by the caller show up once the
 * adapter is notified.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.TravelCircleCommentBean;

import java.util.List;

public class ActiveDetailAdapter extends RecyclerView.Adapter<ActiveDetailAdapter.ViewHolder> {
    private List<TravelCircleCommentBean> data;
    private Context context;
    private OnClickListener listener;

    public ActiveDetailAdapter(Context context, List<TravelCircleCommentBean> data, OnClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TravelCircleCommentBean mData = data.get(position);
        // The avatar URL is the fixed host string followed by the header path; on a load failure
        // Glide shows the placeholder drawable.
        Glide.with(context).load("http://app.example" + mData.getHeader()).error(R.drawable.icon_img_load_style1).into(holder.header);
        holder.name.setText(mData.getName());
        holder.time.setText(mData.getTime());
        // Requires every thread to have at least one comment: index 0 is the top comment, and an
        // empty list throws here.
        holder.comment.setText(mData.getComments().get(0).getComment());
        // Reply lines start at index 1, so the top comment is never repeated among them.
        updateComment(holder, mData, position);
        // The lambda captures the bind-time position; a comPosition of 0 always means the top
        // comment.
        holder.reply.setOnClickListener(view -> listener.OnClickListener(position, 0));
        holder.comment.setOnClickListener(view -> listener.OnClickListener(position, 0));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //评论区
        CircleImageView header;
        TextView name;
        TextView time;
        TextView comment;
        TextView reply;
        LinearLayout mCommentLayout;

        private ViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.item_header);
            name = view.findViewById(R.id.item_name);
            time = view.findViewById(R.id.item_time);
            comment = view.findViewById(R.id.item_comment);
            reply = view.findViewById(R.id.item_reply);
            mCommentLayout = view.findViewById(R.id.comment_layout);
        }
    }

    /**
     * position is the adapter row, and comPosition is the index into that row's comment list, with
     * 0 for the top comment.
     */
    public interface OnClickListener {
        void OnClickListener(int position, int comPosition);
    }

    /**
     * 更新内容回复
     */
    private void updateComment(ViewHolder holder, TravelCircleCommentBean mData, int position) {
        // A reply area only appears when there is more than one comment; a thread of 3 comments
        // gives two lines, for indices 1 and 2.
        if (mData.getComments().size() > 1) {
            // Holders are recycled, so old reply views must be cleared first or replies from an
            // earlier row would pile up.
            holder.mCommentLayout.removeAllViews();
            holder.mCommentLayout.setVisibility(View.VISIBLE);
            for (int i = 1; i < mData.getComments().size(); i++) {
                final TextView t = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                t.setLayoutParams(layoutParams);
                t.setBackgroundColor(context.getResources().getColor(R.color.line_color));
                t.setTextSize(13);
                t.setPadding(5, 2, 0, 3);
                t.setLineSpacing(3, 1.5f);
                // User name, target name and comment are each HTML-escaped before being placed in
                // the font markup, so characters like < or & show literally; String.valueOf turns
                // a null into the text "null".
                t.setText(Html.fromHtml("<font color='#4A766E'>" + TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getUserName())) + "回复了" + TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getComName())) + "：" + "</font>" + TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getComment()))));
                // The loop index is copied so the click lambda can capture it.
                final int comPosition = i;
                t.setOnClickListener(view -> listener.OnClickListener(position, comPosition));
                holder.mCommentLayout.addView(t);
            }
        } else {
            // Single-comment threads hide the area; any child views left over from a recycled row
            // stay in it but are not shown.
            holder.mCommentLayout.setVisibility(View.GONE);
        }
    }

}
