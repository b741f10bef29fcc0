/*
 * Supplies grid cells for a list of EncounterGridBean items, each showing an image with a title
 * below. getView inflates item_encounter_grid only when no recycled view is passed in. It caches
 * the child views in a ViewHolder stored as the view's tag and reads that holder back on later
 * calls. Both children are forced to the tabLineLength width given at construction, so every cell
 * of one adapter shares that width.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.adapter.BaseAdapter;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.EncounterGridBean;

import java.util.List;

public class EncounterGridAdapter extends BaseAdapter {

    private List<EncounterGridBean> data;
    private Context context;
    private ViewHolder holder;
    /**
     * Pixel width given to both the image and the title of each cell; it replaces whatever width
     * the layout file declares.
     */
    private int tabLineLength;

    public EncounterGridAdapter(Context context, List<EncounterGridBean> data, int tabLineLength) {
        super(context);
        this.context = context;
        this.data = data;
        this.tabLineLength = tabLineLength;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_encounter_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast assumes the image's parent in item_encounter_grid is a LinearLayout.
        // setLayoutParams is called again so the changed width takes effect on the next layout
        // pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        params.width = tabLineLength;
        holder.img.setLayoutParams(params);
        // The image path is appended to a fixed host prefix with no separator, so it must begin
        // with a slash; a path "/a.jpg" gives the prefix followed by "/a.jpg". Failures show
        // icon_img_load_style1.
        String url = "http://panda.example" + data.get(position).getImg();
        Glide.with(context)
                .load(url)
                .error(R.drawable.icon_img_load_style1)
                .into(holder.img);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
        params2.width = tabLineLength;
        holder.title.setLayoutParams(params2);
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;

        private ViewHolder(View view) {
            // This is the two-argument getView inherited from the base adapter, distinct from the
            // three-argument getView above, and it supplies the child for each id.
            img = (ImageView) getView(view, R.id.item_img);
            title = (TextView) getView(view, R.id.item_title);
        }
    }
}
