/*
 * Lists the comments on a travel-circle post. Each TravelCircleCommentBean holds a comment list
 * whose first entry is shown as the row's main comment and whose later entries are shown as
 * replies. onBindViewHolder fills the avatar, name, time and first comment, and then updateComment
 * builds one reply TextView for each further entry. Every tap reports two indices to the
 * OnClickListener: the row position, and the comment index inside that row. That index is 0 for
 * the main comment and its reply button, and 1 upward for replies.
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
import com.melmenia.pdlx.bean.TravelCircleComment;
import com.melmenia.pdlx.bean.TravelCircleCommentBean;

import java.util.List;

public class TravelCommentAdapter extends RecyclerView.Adapter<TravelCommentAdapter.ViewHolder> {

    private Context context;
    private List<TravelCircleCommentBean> data;
    /**
     * Must be non-null, because every tap handler calls it directly.
     */
    private OnClickListener listener;

    public TravelCommentAdapter(Context context, List<TravelCircleCommentBean> data, OnClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public interface OnClickListener {
        void OnClickListener(int index1, int index2);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView header;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView reply;
        LinearLayout mCommentLayout;

        private ViewHolder(View view) {
            super(view);
            header = (CircleImageView) view.findViewById(R.id.item_header);
            tv_name = (TextView) view.findViewById(R.id.item_name);
            tv_content = (TextView) view.findViewById(R.id.item_content);
            tv_time = (TextView) view.findViewById(R.id.item_time);
            reply = (TextView) view.findViewById(R.id.item_reply);
            mCommentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TravelCircleCommentBean mData = data.get(position);
        Glide.with(context).load("http://images.example" + mData.getHeader()).error(R.drawable.icon_img_load_style1).into(holder.header);
        holder.tv_name.setText(mData.getName());
        // getComments must hold at least one entry. Index 0 is used as the row's main comment.
        holder.tv_content.setText(mData.getComments().get(0).getComment());
        holder.tv_time.setText(mData.getTime());
        updateComment(holder, mData, position);
        holder.tv_content.setOnClickListener(view1 -> {
            listener.OnClickListener(position, 0);
        });
        holder.reply.setOnClickListener(view1 -> {
            listener.OnClickListener(position, 0);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Shows replies only when there is more than the main comment. The layout is cleared first
     * because holders are recycled; without removeAllViews, a reused row would keep the replies it
     * showed before and add the new ones beneath them. For example, a bean with three comments
     * yields two reply views, for indices 1 and 2.
     */
    private void updateComment(ViewHolder holder, TravelCircleCommentBean mData, int position) {
        if (mData.getComments().size() > 1) {
            holder.mCommentLayout.removeAllViews();
            holder.mCommentLayout.setVisibility(View.VISIBLE);
            for (int i = 1; i < mData.getComments().size(); i++) {
                TextView t = new TextView(context);
                t.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
                t.setBackgroundColor(context.getResources().getColor(R.color.line_color));
                t.setTextSize(13);
                t.setPadding(5, 2, 0, 3);
                t.setLineSpacing(3, 1.5f);
                TravelCircleComment comment = mData.getComments().get(i);
                // The user name, the replied-to name and the comment are HTML-escaped before going
                // into Html.fromHtml, so markup inside them, such as a name containing <b>, shows
                // as plain text. Only the wrapping font tag colors the prefix. String.valueOf
                // turns a null field into the text null instead of failing.
                t.setText(Html.fromHtml("<font color='#4A766E'>" + TextUtils.htmlEncode(String.valueOf(comment.getUserName())) + "回复了" + TextUtils.htmlEncode(String.valueOf(comment.getComName())) + "：</font>" + TextUtils.htmlEncode(String.valueOf(comment.getComment()))));
                // A per-iteration copy of i, since the lambda can only capture an effectively
                // final variable.
                int comPosition = i;
                t.setOnClickListener(v -> {
                    listener.OnClickListener(position, comPosition);
                });
                holder.mCommentLayout.addView(t);
            }
        } else {
            holder.mCommentLayout.setVisibility(View.GONE);
        }
    }
}
