/*
 * Lists a user's comment threads, one item_my_comment row per MyCommentBean_Tw. Comment 0 of each
 * thread is the main text shown in tv_content. Every later comment is built at bind time as a
 * TextView inside comment_layout. Clicks call the constructor's listener with the row position and
 * a comment index: 0 for the main text or the reply button, i for reply i. The listener is called
 * without a null check, so the constructor must be given one.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.melmenia.pdlx.bean.MyCommentBean_Tw;

import java.util.List;

public class MyCommentAdapter_Two extends RecyclerView.Adapter<MyCommentAdapter_Two.ViewHolder> {

    private List<MyCommentBean_Tw> data;
    private Context context;
    private OnClickListener listener;


    public MyCommentAdapter_Two(Context context, List<MyCommentBean_Tw> data,OnClickListener onClickListener) {
        this.context = context;
        this.data = data;
        this.listener =onClickListener;
    }

    public interface OnClickListener{
        /**
         * The first argument is the row position; the second is the index into that row's comment
         * list, where 0 means the main comment.
         */
        void OnClickListener(int i,int j);
    }

    @NonNull
    @Override
    public MyCommentAdapter_Two.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_comment, parent, false);
        return new MyCommentAdapter_Two.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCommentAdapter_Two.ViewHolder holder, int position) {

        MyCommentBean_Tw mData=data.get(position);
        Glide.with(context)
                .load("http://img.example" + mData.getHeader())//加载图片
                .error(R.drawable.icon_img_load_style1)
                .into(holder.header);
        holder.tv_name.setText(mData.getName());
        // Requires every thread to have at least one comment, since index 0 is read without a size
        // check.
        holder.tv_content.setText( mData.getComments().get(0).getComment());
        holder.tv_time.setText(mData.getTime());
        // Rebuilds the nested replies for this row after the main fields are filled.
        updateComment(holder,mData,position);

        // Both the main text and the reply button report comment index 0, so the caller handles
        // them the same way.
        holder.tv_content.setOnClickListener((v) -> {
            listener.OnClickListener(position,0);
        });
        holder.reply.setOnClickListener((v) -> {
            listener.OnClickListener(position,0);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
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

    /**
     * With more than one comment, it clears the container and adds one styled TextView for each
     * comment from index 1 onward; otherwise it hides the container.
     */
    private void updateComment(ViewHolder holder, MyCommentBean_Tw mData, int position){
        if(mData.getComments().size()>1){
            // The holder may be recycled from another thread, so old reply views are removed
            // before new ones are added; otherwise replies would pile up across binds.
            holder.mCommentLayout.removeAllViews();
            holder.mCommentLayout.setVisibility(View.VISIBLE);
            for(int i=1;i<mData.getComments().size();i++){
                // A copy of the loop index for the click lambda; for a thread of 3 comments, the
                // views for indexes 1 and 2 report 1 and 2.
                final int comPosition=i;
                TextView t = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                t.setLayoutParams(params);
                t.setBackgroundColor(context.getResources().getColor(R.color.line_color));
                // These values are in sp, and the padding and extra line spacing below are in
                // pixels; line height is 1.5 times the font height plus 3 pixels.
                t.setTextSize(13);
                t.setPadding(5, 2, 0, 3);
                t.setLineSpacing(3,1.5f);
                // Builds "user回复了target：" in a colored font tag followed by the comment text;
                // htmlEncode escapes each piece, so angle brackets in names or text are shown
                // literally instead of being parsed as markup.
                t.setText(Html.fromHtml( "<font color='#4A766E'>"+ TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getUserName()))  + "回复了"+TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getComName()))+"："+"</font>"+
                          TextUtils.htmlEncode(String.valueOf(mData.getComments().get(i).getComment()))+""));
                t.setOnClickListener((view) ->{
                    listener.OnClickListener(position,comPosition);
                });
                holder.mCommentLayout.addView(t);
            }

        }else{
            holder.mCommentLayout.setVisibility(View.GONE);
        }
    }

}
