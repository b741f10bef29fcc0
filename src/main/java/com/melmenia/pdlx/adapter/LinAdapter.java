/*
 * Binds LinBean.DataBean entries to RecyclerView cards showing an image, tag and departure city,
 * title, date span, price, minimum group size and day count. setMyContext must be called before
 * the adapter is used, because it supplies both the data list that getItemCount reads and the
 * context Glide loads with. A second context, taken from the parent in onCreateViewHolder, sizes
 * the image and formats the day-trip text. Row taps go to the OnItem callback set with setOnitem.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.LinBean;
import com.melmenia.pdlx.utils.ImgUtil;

import java.util.List;

public class LinAdapter extends RecyclerView.Adapter<LinAdapter.ViewHolder> {
    /**
     * Set in onCreateViewHolder just before a holder is built; the ViewHolder constructor reads it
     * for image sizing.
     */
    private Context context;
    private List<LinBean.DataBean> datas;
    /**
     * Supplied by setMyContext and used only for Glide.
     */
    private Context myContext;
    public LinAdapter.OnItem onitem;

    public void setMyContext(Context myContext, List<LinBean.DataBean> datas) {
        this.myContext = myContext;
        this.datas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageHeader;
        TextView tvAddr;
        TextView title;
        TextView time;
        TextView money;
        TextView baomin;
        TextView dayTrip;
        TextView old_money;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImageHeader = (ImageView) itemView.findViewById(R.id.linItem);
            // Sized through ImgUtil right after lookup, using the context field assigned just
            // before this holder was created.
            ImgUtil.setLayoutWidthAndHeight(context, itemImageHeader);
            tvAddr = (TextView) itemView.findViewById(R.id.linAddr);
            title = (TextView) itemView.findViewById(R.id.lin_title);
            time = (TextView) itemView.findViewById(R.id.lin_Time);
            money = (TextView) itemView.findViewById(R.id.line_Money);
            baomin = (TextView) itemView.findViewById(R.id.lin_baomin);
            dayTrip = (TextView) itemView.findViewById(R.id.lin_day_trip);
            old_money = (TextView) itemView.findViewById(R.id.line_OldMoney);
        }
    }

    private SpannableString sp;

    @Override
    public LinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_lin, parent, false);
        LinAdapter.ViewHolder viewHolder = new LinAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LinAdapter.ViewHolder holder, int position) {
        // onitem is invoked directly, so setOnitem must have been called before any row is tapped.
        holder.itemView.setOnClickListener(v -> onitem.backItem(position));
        LinBean.DataBean item = datas.get(position);
        Glide.with(myContext)
                .load("http://panda.example" + item.getImg())
                .placeholder(R.drawable.icon_img_load_style1)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.itemImageHeader);
        Debug.e("http://panda.example" + item.getImg());
        // Shows the tag name, a separator, then the city name followed by a fixed suffix.
        holder.tvAddr.setText(item.getTag().getName() + " " +
                "| " + item.getCity().getName() + "出发");
        holder.title.setText(item.getTitle());
        // Only the part before the first space is kept and then split on hyphens, so a value
        // shaped "YYYY-MM-DD hh:mm" gives year, month and day elements.
        String[] start = item.getStart_at().split(" ")[0].split("-");
        String[] end = item.getEnd_at().split(" ")[0].split("-");
        // The year and month elements are compared. When both match, just the start year-month is
        // shown before the period count.
        if (start[0].equals(end[0]) && start[1].equals(end[1])) {
            holder.time.setText(start[0] + "-" + start[1] + "  共" + item.getTotal_periods() + "期");
        } else {
            // When the months differ, a start year-month to end year-month range is shown,
            // followed by the period count.
            holder.time.setText(start[0] + "-" + start[1] + " 至 " + end[0] + "-" + end[1] + "  共" + item.getTotal_periods() + "期");
        }
        // The lowest price is prefixed with a currency sign.
        holder.money.setText("￥" + item.getLowest());
        holder.baomin.setText(item.getLowest_copies()+"人开团");
        // The day count is inserted into the line_day_trip format string.
        holder.dayTrip.setText(String.format(context.getString(R.string.line_day_trip), item.getDays()));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnitem(OnItem onitem) {
        this.onitem = onitem;
    }

    public interface OnItem {
        void backItem(int position);
    }
}
