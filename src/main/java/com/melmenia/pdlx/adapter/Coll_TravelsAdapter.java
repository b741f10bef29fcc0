/*
 * Binds favorite travel entries to rows. When isArticle is false, the row shows the item's image,
 * title and description. When it is true, it shows a placeholder and a removal notice picked by
 * status code. Each row shows the favorite date, and row or delete taps report the bound position
 * to the OnItem callback, which setOnitem must supply first.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.bean.CollCommodityBean;

import java.util.List;

public class Coll_TravelsAdapter extends RecyclerView.Adapter<Coll_TravelsAdapter.ViewHolder> {

	private Context context;
	private List<CollCommodityBean> data;
	private OnItem onitem;
	public Coll_TravelsAdapter(Context context , List<CollCommodityBean> data) {
		this.context = context;
		this.data = data;
	}

	public interface OnItem{
		void backItem(int position);
		void onItemDelete(int position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coll_travels, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		CollCommodityBean bean = data.get(position);
		if(!bean.isArticle()) {
			String img = bean.getImg();
			Glide.with(context).load("http://app.example" + img)
					.error(R.drawable.icon_img_load_style1).into(holder.imageView);
			holder.textView_title.setText(bean.getTitle());
			holder.textView_content.setText(bean.getDesc());
		}else{
			holder.imageView.setImageResource(R.drawable.icon_img_load_style1);
			String desc = "";
			// Codes "1" to "4" map to a removal message, and this mapping ignores the item type;
			// any other code gives an empty title.
			switch (bean.getStatas()){
				case "1":
					desc = "该线路已被删除";
					;break;
				case "2":
					desc = "该游记已被删除";
					break;
				case "3":
					desc = "该攻略已被删除";
					break;
				case "4":
					desc = "该商品已被删除";
					break;
			}
			holder.textView_title.setText(desc);
			// The content is cleared so a recycled holder does not keep an earlier row's
			// description.
			holder.textView_content.setText("");

		}
		// There is no empty check here: getDate must return at least 16 characters, for example
		// "yyyy-MM-dd HH:mm:ss" trimmed to "yyyy-MM-dd HH:mm", or substring throws.
		holder.textView_privice.setText(context.getString(R.string.Favorite) + bean.getDate().substring(0,16));
		holder.layout.setOnClickListener(v -> {
            onitem.backItem(position);
        });
		holder.delete.setOnClickListener(v ->{
			onitem.onItemDelete(position);
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private TextView textView_title;
		private TextView textView_content;
		private LinearLayout layout;
		Button delete;
		private TextView textView_privice;

		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView3);
			textView_title = (TextView) itemView.findViewById(R.id.textView_title);
			textView_content = (TextView) itemView.findViewById(R.id.textView_content);
			layout = itemView.findViewById(R.id.layout);
			delete = itemView.findViewById(R.id.system_delete);
			textView_privice= itemView.findViewById(R.id.textView_privice);
		}
	}

	/**
	 * Must be called before the first tap, because the click lambdas call onitem directly.
	 */
	public void setOnitem(OnItem onitem){
		this.onitem = onitem;
	}
}
