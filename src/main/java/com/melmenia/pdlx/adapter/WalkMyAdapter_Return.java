/*
 * Binds WalkMyBean items to item_fgt_my_walk rows for a refund view. Each row gets Glide-loaded
 * cover and avatar images, title, content, date and fee text. The bean's flag string selects the
 * status icon and whether a return-money text or the fee is shown. Three optional handlers,
 * registered through setDeleteClick, setOnItemClick and setOnReturn, receive the bound position
 * when the delete button, image layout or return text is tapped. onCreate stores the parent's
 * context for use in onBind and in the ViewHolder constructor.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.adapter.BaseRecyclerViewAdapter;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.WalkMyBean;
import com.melmenia.pdlx.utils.ImgUtil;

public class WalkMyAdapter_Return extends BaseRecyclerViewAdapter<WalkMyBean> {

    private Context context;
    private OnitenClick onitenClick;
    private OnDeleteClick onDeleteClick;
    private OnReturnMoney onReturnMoney;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The context is set before the holder is built, because the holder's constructor hands it
        // to ImgUtil.
        context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fgt_my_walk, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, WalkMyBean data) {
        ViewHolder holder_ = (ViewHolder) holder;
        Glide.with(context)
                .load("http://img-server.example" + data.getImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.img);
        Glide.with(context).load("http://img-server.example" + data.getHeadImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder_.header);

        // getFlag() must not return null, since equals is called on it directly.
        String flag = data.getFlag();
        // Flag "0" shows the refund-fail icon and the return text and hides the fee. Flag "1"
        // hides the return text, shows the fee and uses the refund icon. Any other value changes
        // none of these, so a recycled holder keeps whatever the previous bean set.
        if (flag.equals("0")) {
            holder_.statusImg.setImageResource(R.drawable.icon_refund_fail);
            holder_.tx_return.setVisibility(View.VISIBLE);
            holder_.fee.setVisibility(View.GONE);
        } else if (flag.equals("1")) {
            holder_.tx_return.setVisibility(View.GONE);
            holder_.fee.setVisibility(View.VISIBLE);
            holder_.statusImg.setImageResource(R.drawable.icon_refund);
        }


        holder_.title.setText(data.getTitle());
        holder_.content.setText(data.getContent());
        holder_.date.setText(data.getDate() + " 发布");
        // The fee text is set even when the fee view is hidden, so it is already correct if a
        // later bind makes it visible.
        holder_.fee.setText(data.getFee() + " 元/每人");
        // Unlike the other two handlers, delete taps call their listener without a null check, so
        // setDeleteClick must be called before any delete tap.
        holder_.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick.onDeleteClick(position);
            }
        });
        // Item taps are ignored when no handler has been set.
        holder_.layout.setOnClickListener( v ->
        {
            if (onitenClick != null){
                onitenClick.onItemClick(position);
            }
        });
        // Taps on the return text are ignored when no handler has been set. Otherwise the position
        // captured at bind time is passed on.
        holder_.tx_return.setOnClickListener(v -> {
            if (onReturnMoney != null){
                onReturnMoney.onReturnMoney(position);
            }
        });

    }

    public void setOnItemClick(OnitenClick onitenClick) {
        this.onitenClick = onitenClick;
    }

    public void setDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    /**
     * Registers the handler for the return-money text. It replaces any earlier one.
     */
    public void setOnReturn(OnReturnMoney onReturnMoney) {
        this.onReturnMoney = onReturnMoney;
    }

    public interface OnitenClick {
        public void onItemClick(int position);
    }

    public interface OnDeleteClick {
        public void onDeleteClick(int position);
    }

    /**
     * Receives the bound position of the row whose return text was tapped.
     */
    public interface OnReturnMoney {
        public void onReturnMoney(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img, statusImg;
        CircleImageView header;
        TextView title, content, date, fee, tx_return;
        RelativeLayout layout;
        Button delete;

        public ViewHolder(View inflate) {
            super(inflate);
            delete = inflate.findViewById(R.id.system_delete);
            layout = inflate.findViewById(R.id.travel_image_layout);

            img = inflate.findViewById(R.id.walk_img);
            ImgUtil.setLayoutWidthAndHeight(context, img);
            header = inflate.findViewById(R.id.walk_head_img);
            title = inflate.findViewById(R.id.walk_title);
            content = inflate.findViewById(R.id.walk_content);
            date = inflate.findViewById(R.id.walk_date);
            fee = inflate.findViewById(R.id.walk_fee);
            // The return text view comes from the tx_Secondrefund id, so the shared row layout
            // must contain it.
            tx_return = inflate.findViewById(R.id.tx_Secondrefund);
            statusImg = inflate.findViewById(R.id.walk_status);
        }
    }
}
