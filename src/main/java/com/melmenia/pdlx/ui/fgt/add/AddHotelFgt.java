/*
 * Paged product list for one category. cateId() sets both the cate_id query parameter and the
 * column count, so a subclass that overrides it, as AddTicketFgt does, reuses the whole flow.
 * requestData sends page and cate_id, and onSuccess parses the reply with Gson into
 * LocalSpecialGridBean and appends it to the list the adapter was built with. Refresh and
 * load-more work like each other, with a one-second delay. onError rolls page back for later
 * pages. A tap packs the item's fields into an Intent and picks the detail screen by the item's
 * type.
 */
package com.melmenia.pdlx.ui.fgt.add;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LocalSpecialGridAdapter;
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.insc.LocalTypeDetailAct;
import com.melmenia.pdlx.ui.act.insc.MerchantTypeDetailAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * MoreAct's hotel page: the bookable products of category 1 (hotels), one per row, as LocalTypeAct
 * lists them; a stay opens MerchantTypeDetailAct, anything else LocalTypeDetailAct.
 */
public class AddHotelFgt extends BaseFgt implements LocalSpecialGridAdapter.OnItemClickListener, XRecyclerView.LoadingListener, ApiCallback {
    private XRecyclerView mListView;
    private View layout;
    /**
     * onSuccess appends to this same list object, the one handed to the adapter, and onRefresh
     * clears it; each change is followed by notifyDataSetChanged.
     */
    private List<LocalSpecialGridBean.DataBean> data = new ArrayList<>();
    private LocalSpecialGridAdapter adapter;
    /**
     * 1-based page. onLoadMore raises it before requesting, and onError lowers it when a later
     * page fails.
     */
    private int page = 1;

    /** Product category listed; also LocalTypeAct's list "type" (1 one column, 2 two). */
    protected int cateId() {
        return 1;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_add_list;
    }

    @Override
    public void initView() {
        hideHeader();
        layout = getView(R.id.layout1);
        mListView = getView(R.id.x_grid_view);
        // Category 1 gives one column; any other category, such as 2, gives two.
        mListView.setLayoutManager(new GridLayoutManager(context, cateId() == 1 ? 1 : 2));
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        adapter = new LocalSpecialGridAdapter(context, data);
        // The adapter gets the category as a string, "1" or "2", to choose its row style.
        adapter.setType(String.valueOf(cateId()));
        adapter.setListener(this);
        mListView.setAdapter(adapter);
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("cate_id", cateId());
        apiHttp.getToString("https://shop.example/api/reserve/product?", "0", this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onSuccess(Object resultData) {
        LocalSpecialGridBean bean = new Gson().fromJson(String.valueOf(resultData), LocalSpecialGridBean.class);
        // Empty data on page 1 shows the empty layout; on a later page it only toasts, and the
        // loaded items stay.
        if (MyUtil.isEmpty(bean.getData())) {
            if (page == 1) {
                layout.setVisibility(View.VISIBLE);
            } else {
                MyToast.show(context, getString(R.string.no_more_data));
            }
            return;
        }
        // Hides the empty layout again if an earlier empty or failed first page had shown it.
        layout.setVisibility(View.GONE);
        data.addAll(bean.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errors) {
        // Page 1 can't go lower, so it shows the empty layout instead. For a later page, for
        // example 3 going back to 2, the next load-more repeats the failed page.
        if (page == 1) {
            layout.setVisibility(View.VISIBLE);
        } else {
            page--;
        }
        MyToast.show(context, getString(R.string.net_error));
    }

    @Override
    public void onItemClickListener(int position) {
        // position indexes data directly, since the adapter was built on this list.
        LocalSpecialGridBean.DataBean item = data.get(position);
        Intent intent = new Intent();
        intent.putExtra("tel", item.getTel());
        intent.putExtra("address", item.getAddress());
        intent.putExtra("lng", item.getLng());
        intent.putExtra("lat", item.getLat());
        intent.putExtra("desc", item.getDesc());
        intent.putExtra("img", item.getImg());
        // The item's own id travels under the "cate_id" key.
        intent.putExtra("cate_id", item.getId());
        // Type 2 items open MerchantTypeDetailAct with type 1, fee and title. Every other type
        // opens LocalTypeDetailAct with the title under "name".
        if (item.getType() == 2) {
            intent.putExtra("type", 1);
            intent.putExtra("fee", item.getPrice());
            intent.putExtra("title", item.getTitle());
            startAct(intent, MerchantTypeDetailAct.class);
        } else {
            intent.putExtra("name", item.getTitle());
            startAct(intent, LocalTypeDetailAct.class);
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            data.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requestData();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
        }, 1000);
    }
}
