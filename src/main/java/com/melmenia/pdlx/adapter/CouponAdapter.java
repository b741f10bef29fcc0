/*
 * Binds coupons to rows showing the title, the expiry date and a type label. Its main job is
 * choosing the background image and the expired marker from the end time, the use type and the
 * used flag. The current time is formatted and then parsed back with the same utility as the end
 * time, so both values in milliseconds come from one parser.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.aextreme.afinal.utils.TimeUtils;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.CouponBean;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private List<CouponBean> datas;
    private Context context;

    public CouponAdapter(List<CouponBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean item =datas.get(position);
        holder.title.setText(item.getTitle());
        String end_at =item.getEnd_at();
        // An empty end time, or the literal text "null", means the coupon never expires: it shows
        // the long-term text and no expired marker.
        if(!TextUtils.isEmpty(end_at)&&!end_at.equals("null")){
            // Only the part before the first space is shown, so "yyyy-MM-dd HH:mm:ss" is displayed
            // as "yyyy-MM-dd".
            holder.time.setText(end_at.split(" ")[0]);
            String dateTime = MyUtil.getDateTime(System.currentTimeMillis());
            long time = TimeUtils.string2Milliseconds(dateTime);
            long endTime = TimeUtils.string2Milliseconds(end_at);

            // The coupon counts as expired from the exact end millisecond onward, because equal
            // times also give a difference of 0 or more.
            if (time - endTime >= 0) {//说明已经超过了卷的期限
                holder.dxpired.setVisibility(View.VISIBLE);
            }else {
                holder.dxpired.setVisibility(View.GONE);
            }
        }else {
            holder.time.setText("长期有效");
            holder.dxpired.setVisibility(View.GONE);
        }

        // Use type "0", "1" or "2" picks the label and the unused background. Any other value
        // leaves both unchanged from whatever the recycled holder last showed.
        switch (item.getUse_type()){
            case "0":
                holder.couponStatus.setText(context.getString(R.string.fullaudience));
                // A used coupon gets the shared used background, and its expired marker is hidden
                // even if the end time has passed; the check is run after the expiry step so it
                // can override it.
                if (item.getIs_used().equals("1")){
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon4);
                    holder.dxpired.setVisibility(View.GONE);
                }else {
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon1);
                }

                break;
            case "1":
                holder.couponStatus.setText(context.getString(R.string.linecoupons));
                if (item.getIs_used().equals("1")){
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon4);
                    holder.dxpired.setVisibility(View.GONE);
                }else {
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon2);
                }
                break;
            case "2":
                holder.couponStatus.setText(context.getString(R.string.Merchandisevouchers));
                if (item.getIs_used().equals("1")){
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon4);
                    holder.dxpired.setVisibility(View.GONE);
                }else {
                    holder.coupon_bac.setImageResource(R.drawable.icon_coupon3);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView couponStatus;
        TextView time;
        ImageView dxpired;
        ImageView coupon_bac;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.coupon_title);
            couponStatus = (TextView) itemView.findViewById(R.id.item_couponStatics);
            time = (TextView) itemView.findViewById(R.id.coupon_time);
            dxpired = (ImageView) itemView.findViewById(R.id.coupon_dxpired);
            coupon_bac = (ImageView) itemView.findViewById(R.id.coupon_bac);
        }
    }
}
