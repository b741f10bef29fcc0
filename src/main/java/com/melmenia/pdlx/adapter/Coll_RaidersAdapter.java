/*
 * Binds a user's saved favorites to rows with a title, description, image and favorite date. When
 * isArticle is true, the row shows a placeholder image and a removal notice chosen by the item's
 * status code instead of its content. Row taps and delete-button taps pass the bound position to
 * the OnItem callback. That callback must be set through setOnitem before any tap.
 */
package com.melmenia.pdlx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class Coll_RaidersAdapter extends RecyclerView.Adapter<Coll_RaidersAdapter.ViewHolder> {

	private Context context;
	private List<CollCommodityBean> data;
	private OnItem onitem;
	public Coll_RaidersAdapter(Context context , List<CollCommodityBean> data) {
		this.context = context;
		this.data = data;
	}

	public interface OnItem{
		void backItem(int position);
		void onItemDelete(int position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coll_raiders, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		CollCommodityBean bean = data.get(position);
		String img = bean.getImg();
		// Items with isArticle false load their image from the fixed host plus the item's image
		// path.
		if(!bean.isArticle()) {
			Glide.with(context).load("http://app.example" + img)
					.error(R.drawable.icon_img_load_style1).into(holder.imageView);
			holder.textView_title.setText(bean.getTitle());
			holder.textView_content.setText(bean.getDesc());
		}else{
			holder.imageView.setImageResource(R.drawable.icon_img_load_style1);
			// The content is cleared because recycled holders may still hold the text of an
			// earlier row.
			holder.textView_content.setText("");
			String desc = "";
			// Status codes "1" to "4" each pick a removal message, and any other code leaves the
			// title empty. Code "4" with type 2 gives the hotel message, and any other type gives
			// the goods message.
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
					if (bean.getType()==2){
						desc = "该酒店已被删除";
					}else {
						desc = "该商品已被删除";
					}
					break;
			}
			holder.textView_title.setText(desc);

		}
		String created_at = bean.getDate();
		if (!TextUtils.isEmpty(created_at)){
			// Keeps the first 16 characters, for example "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
			// HH:mm". A non-empty date shorter than 16 characters throws.
			holder.textView_privice.setText(context.getString(R.string.Favorite) + created_at.substring(0,16));
		}else{
			holder.textView_privice.setText("");
		}
		holder.layout.setOnClickListener(v -> {
            // onitem is only assigned in setOnitem, so it is null until that call.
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
		private TextView textView_privice;
        private LinearLayout layout;
		Button delete;

		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView3);
			textView_title = (TextView) itemView.findViewById(R.id.textView_title);
            textView_content = (TextView) itemView.findViewById(R.id.textView_content);
            textView_privice = (TextView) itemView.findViewById(R.id.textView_privice);
            layout = itemView.findViewById(R.id.layout);
			delete = itemView.findViewById(R.id.system_delete);
		}
	}

	public void setOnitem(OnItem onitem) {
		this.onitem = onitem;
	}
}
