/*
 * Binds a list of IndexGridBean entries to RecyclerView grid cells, each showing a level string,
 * two title texts and a remotely loaded image. The context is captured in onCreateViewHolder and
 * reused in onBindViewHolder for string resources and Glide, so binding relies on a holder having
 * been created first. Taps on a cell reach an optional listener, set via setListener, as the
 * holder's current adapter position.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.IndexGridBean;

import java.util.List;

public class IndexGridAdapter extends RecyclerView.Adapter<IndexGridAdapter.ViewHolder> {

    private List<IndexGridBean> data;
    /**
     * Assigned from the parent view in onCreateViewHolder and stays null until the first holder is
     * created.
     */
    private Context context;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null, in which case cell clicks do nothing.
     */
    private OnItemClickListener listener;

    public IndexGridAdapter(List<IndexGridBean> data) {
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img;
        TextView chinese;
        TextView english;
        TextView level;

        public ViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.grid_layout);
            img = (ImageView) v.findViewById(R.id.grid_bg);
            chinese = (TextView) v.findViewById(R.id.grid_chinese);
            english = (TextView) v.findViewById(R.id.grid_english);
            level = (TextView) v.findViewById(R.id.grid_level);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_sports, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IndexGridBean bean = data.get(position);
        String level = "";
        // The category id is parsed as an integer and used as a repeat count: "3" yields "AAA",
        // zero or a negative value yields an empty string, and a non-numeric id makes parseInt
        // throw NumberFormatException.
        for (int i = 0; i < Integer.parseInt(bean.getCateId()); i++) {
            level += "A";
        }
        holder.level.setText(String.format(context.getString(R.string.scenic_level), level));
        holder.chinese.setText(bean.getTitle());
        holder.english.setText(bean.getTitleEn());
        // The bean's image path is appended to a fixed host prefix, and the same drawable is shown
        // while loading and on failure.
        Glide.with(context)
                .load("http://panda.example" + bean.getImg())
                .placeholder(R.drawable.icon_img_load_style3)
                .error(R.drawable.icon_img_load_style3)
                .into(holder.img);
        holder.layout.setOnClickListener(v -> {
            if (listener!=null){
                // getAdapterPosition is read at click time instead of capturing position, so the
                // index stays current if items shift after binding.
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
