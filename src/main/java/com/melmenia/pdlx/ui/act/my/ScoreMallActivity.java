/*
 * Shows the points mall: a header with a rotating banner, the user's points from the "integral"
 * extra and an exchange button that opens ScoreExchangeActivity, above a two-column grid of
 * products loaded page by page. initData starts two separate requests, getBanner and requestData,
 * and the loading view is hidden by whichever finishes. Banner titles, images and link paths go
 * into three parallel lists that the banner holder reads by the same position. Products are
 * appended to mData, which backs MallAdapter. A product tap opens ScoreMallDetailActivity with its
 * id, and a banner tap opens Act_WeatherQuery with flag "1" and that banner's path.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MallAdapter;
import com.melmenia.pdlx.bean.MallBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.convenientbanner.ConvenientBanner;
import com.melmenia.pdlx.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.pdlx.view.convenientbanner.holder.Holder;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分商城



public class ScoreMallActivity extends BaseAct implements MallAdapter.OnItemClickListener, XRecyclerView.LoadingListener, ApiCallback {
    private XRecyclerView mListView;
    private MallAdapter adapter;
    private List<MallBean> mData = new ArrayList<>();
    private ConvenientBanner banner;
    /**
     * imgData, titleData and pathData run in parallel: entry i of each belongs to banner i. They
     * are filled together in getBanner's callback and cleared together on refresh, so they keep
     * the same length.
     */
    private List<String> imgData = new ArrayList<>();
    private List<String> titleData = new ArrayList<>();
    private List<String> pathData = new ArrayList<>();
    private TextView score;
    /**
     * The 1-based product page sent with each product request.
     */
    private int index = 1;

    @Override
    public int initLayoutId() {
        return R.layout.act_score_mall;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.score_shopping_mall);
        mListView = (XRecyclerView) getView(R.id.list_view);
        //头部轮播与积分
        View view = LayoutInflater.from(context).inflate(R.layout.head_score_mall, null);
        banner = (ConvenientBanner) getView(view, R.id.banner);
        score = (TextView) getView(view, R.id.mall_score);
        score.setText(getIntent().getStringExtra("integral"));
        // Clicks on mall_exchange are handled in onViewClick, which opens the exchange records.
        getViewAndClick(view, R.id.mall_exchange);
        mListView.addHeaderView(view);
        //设置布局管理器
        mListView.setLayoutManager(new GridLayoutManager(context, 2));
        //设置刷新样式
        mListView.setLoadingMoreProgressStyle(17);
        //设置刷新回调
        mListView.setLoadingListener(this);

    }

    @Override
    public void initData() {
        showLoading();
        getBanner();
        requestData();
    }

    private void getBanner() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("type", 5);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/banner?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("------onSuccess---->" + resultData.toString());
                try {
                    // The banner callback reads "data" and adds each banner's title, image and
                    // path to the three lists at the same index.
                    JSONObject json = new JSONObject(String.valueOf(resultData));
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        ob.optString("id");
                        String title = ob.optString("title");
                        String img = ob.optString("img");
                        String path= ob.optString("path");
                        ob.optString("created_at");
                        ob.optString("updated_at");
                        titleData.add(title);
                        imgData.add(img);
                        pathData.add(path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The banner is set up even after a parse failure, showing whatever entries were
                // added before the exception.
                setBannerParams();
                showCView();
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void requestData() {
        //请求积分商城商品列表
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", "" + index);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/integral-shop?", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            JSONObject json = new JSONObject(String.valueOf(resultData));
            JSONArray array = json.getJSONArray("data");
            // Products are appended to mData. A page with no items adds nothing, and no empty
            // state is shown.
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                int id = ob.optInt("id");
                String title = ob.optString("title");
                String img = ob.optString("img");
                String price = ob.optString("price");
                mData.add(new MallBean(id, title, price, img));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is built on the first response even if parsing failed, so the grid shows
        // whatever mData holds. Later responses only notify it.
        if (adapter == null) {
            adapter = new MallAdapter(mData, context);
            adapter.setListener(this);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        showCView();
    }

    @Override
    public void onError(String errors) {
        showCView();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mall_exchange:
                startAct(ScoreExchangeActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After one second the products and all three banner lists are cleared, index goes back to
        // 1, and both the banner and the first product page are requested again.
        new Handler().postDelayed(() -> {
            mData.clear();
            titleData.clear();
            imgData.clear();
            pathData.clear();
            index = 1;
            getBanner();
            requestData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mListView.refreshComplete();//刷新完成
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            // After one second the next product page is requested; its items are appended in
            // onSuccess.
            index++;
            requestData();
            mListView.loadMoreComplete();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        // The tapped product's id goes to ScoreMallDetailActivity as the string extra "id".
        intent.putExtra("id", "" + mData.get(position).getId());
        Debug.e("----id-id----" + mData.get(position).getId());
        startAct(intent, ScoreMallDetailActivity.class);
    }

    private void setBannerParams() {
        //设置banner数据
        banner.setPages(new CBViewHolderCreator<MallImageHolderView>() {
            @Override
            public MallImageHolderView createHolder() {
                return new MallImageHolderView();
            }
        }, imgData).startTurning(4000/*自动翻页*/)
                .setPageIndicator(new int[]{R.drawable.icon_indicator_nomal, R.drawable.icon_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    //积分商城轮播Holder
    public class MallImageHolderView implements Holder<String> {
        /**
         * The holder is an inner class, so it reads the activity's titleData and pathData at the
         * same position as the image it shows.
         */
        private ImageView imageView;
        private TextView content;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
            imageView = (ImageView) view.findViewById(R.id.img);
            content = (TextView) view.findViewById(R.id.content);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The image value is a path appended to the server host before Glide loads it. The
            // same drawable is used while loading and when loading fails.
            Glide.with(context).load("http://app.example"+data).
                    error(R.drawable.icon_img_load_style1).placeholder(R.drawable.icon_img_load_style1).into(imageView);
            // Titles of 17 or more characters are cut to their first 17 and "..." is added; a
            // 20-character title shows 17 characters plus "...", and a 16-character one shows
            // whole. An empty title leaves the text view unchanged.
            String s = titleData.get(position);
            if(!TextUtils.isEmpty(s))
            {
                int length = s.length();
                if(length < 17){
                    content.setText(s);
                }else{
                    String str = s.substring(0,17);
                    content.setText(str+"...");
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner's path at this position goes to Act_WeatherQuery as "pathImg"
                    // with flag "1", which makes that screen load it under the product details
                    // title.
                    String pathImg = pathData.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("pathImg",pathImg);
                    intent.putExtra("flag","1");
                    startAct(intent,Act_WeatherQuery.class);
                }
            });
        }
    }
}
