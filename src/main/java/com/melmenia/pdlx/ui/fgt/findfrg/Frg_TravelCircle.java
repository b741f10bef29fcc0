/*
 * Shows the travel-circle feed: a header with an auto-turning image banner and two shortcut
 * buttons, above a paged list of posts, plus a button to write a post. initData starts two
 * independent GET requests, one filling the banner and one filling the list, and each URL carries
 * the token that initView reads from ACache, so initView must run first. Feed responses are parsed
 * into two parallel lists, data and mList, which are handed together to TravelAdapter.
 * Pull-to-refresh resets page to 1 and empties both lists, load-more raises page and appends, and
 * like taps and item taps read back from the same lists.
 */
package com.melmenia.pdlx.ui.fgt.findfrg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TravelAdapter;
import com.melmenia.pdlx.bean.TravelBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.find.Act_HotTopic;
import com.melmenia.pdlx.ui.act.find.Act_Master;
import com.melmenia.pdlx.ui.act.find.Act_TravelCircleDetails;
import com.melmenia.pdlx.ui.act.find.Act_TravelEdit;
import com.melmenia.pdlx.utils.ImgUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.convenientbanner.ConvenientBanner;
import com.melmenia.pdlx.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.pdlx.view.convenientbanner.holder.Holder;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.gridlayout.view.PhotoInfo;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_TravelCircle extends BaseAct implements TravelAdapter.OnClickListener, TravelAdapter.OnItemClickListener, ApiCallback, XRecyclerView.LoadingListener {
    private ConvenientBanner banner;
    /**
     * Banner image paths exactly as the server returns them, without host; getBanner fills it and
     * the banner holders read it by position.
     */
    private List<String> imgData = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    /**
     * Created on the first successful feed response; later responses only notify it, since it
     * keeps pointing at the same data and mList objects.
     */
    private TravelAdapter adapter = null;
    /**
     * data holds one TravelBean per post and mList the matching GridModel of its images; both are
     * appended in the same loop and cleared together, so index i of one belongs to index i of the
     * other.
     */
    private List<TravelBean> data = new ArrayList<>();
    private List<GridModel> mList = new ArrayList<>();
    private String token;
    private TextView noData;
    /**
     * Page number sent to the feed API, starting at 1; onLoadMore raises it, onError rolls it back
     * and onRefresh resets it.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_travel_circle;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.find_travel);
        token = ACache.get(context).getAsString("token");
        noData = (TextView) getView(R.id.no_data);
        xRecyclerView = (XRecyclerView) getView(R.id.travel_listview);
        // A one-column staggered layout gives a plain vertical list, and GAP_HANDLING_NONE keeps
        // items from being moved around to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        // The header is added to the recycler so it scrolls with the posts; the banner and the two
        // shortcut buttons are looked up inside this header, not in the activity layout.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_head, null);
        xRecyclerView.addHeaderView(header);
        xRecyclerView.setLoadingListener(this);
        getViewAndClick(R.id.travel_add_comment);
        banner = (ConvenientBanner) getView(header, R.id.travelCircle_banner);
        // Makes the banner as wide as the screen and 0.6 of that width tall.
        ImgUtil.setLayoutWidthAndHeight(context, banner);
        getViewAndClick(header, R.id.travel_master);
        getViewAndClick(header, R.id.travel_hot);
    }

    @Override
    public void initData() {
        // Both requests run at once; only the feed request's onSuccess or onError calls showCView
        // to leave the loading state.
        showLoading();
        getBanner();
        requestData();
    }

    private void getBanner() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/banner?type=4&token=" + token, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONArray array = new JSONObject(resultData.toString()).optJSONArray("data");
                    // A missing data array leaves imgData unchanged, and each entry's img path is
                    // appended without its host.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);
                        imgData.add(object1.optString("img"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the banner is set up with whatever paths were
                // collected, possibly none.
                setBanner();
            }

            @Override
            public void onError(String errors) {
                Debug.e("--errors---" + errors);
            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The activity itself receives this response in onSuccess or onError below.
        apiHttp.getToString("https://app.example/api/find/travel-circle?token=" + token + "&page=" + page, "1", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        // Parses the page into data and mList first, then either creates the adapter over those
        // same lists or just notifies it to redraw from them.
        showCView();
        jsonData(resultData.toString());
        if (adapter == null) {
            adapter = new TravelAdapter(context, data, this, this);
            adapter.setList(mList);
            xRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void jsonData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array == null) array = new JSONArray();
            // The empty-state text is only decided for page 1; an empty later page appends nothing
            // and leaves the view as it was.
            if (page == 1) {
                if (array.length() == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                JSONArray jsonArray = jsonObject.optJSONArray("resources");
                GridModel model = new GridModel();
                // Each resource path gets the host prefix and is stored twice: as a plain URL in
                // urlList, later sent to the details screen, and as a PhotoInfo in photos.
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    JSONObject imgObject = jsonArray.optJSONObject(j);
                    model.urlList.add("http://app.example" + imgObject.optString("path"));
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.url = "http://app.example" + imgObject.optString("path");
                    model.photos.add(photoInfo);
                }
                JSONObject user = jsonObject.optJSONObject("user");
                String name, img;
                // A post without a user object shows the no_data string as its name and gets an
                // empty avatar path.
                if (user == null) {
                    name = getResources().getString(R.string.no_data);
                    img = "";
                } else {
                    name = user.optString("nick_name");
                    img = user.optString("img");
                }
                // getJSONArray requires a likes array; if it is absent the JSONException ends
                // parsing of this page at this post, and the posts before it stay in the lists.
                JSONArray likeArray = jsonObject.getJSONArray("likes");
                boolean isZan;
                // isZan is true when the likes array has at least one entry.
                if (likeArray.length() != 0 && likeArray != null) {
                    isZan = true;
                } else {
                    isZan = false;
                }
                // created_at is cut to its first 16 characters, e.g. "YYYY-MM-DD HH:MM:SS" becomes
                // "YYYY-MM-DD HH:MM"; a shorter value throws StringIndexOutOfBoundsException,
                // which the JSONException catch does not handle.
                TravelBean bean = new TravelBean(jsonObject.optInt("id"), jsonObject.optInt("user_id"), img, name, jsonObject.optString("created_at").substring(0, 16), jsonObject.optString("content"), jsonObject.optString("comment_num"), jsonObject.optString("like_num"), isZan);
                mList.add(model);
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("----" + errors);
        // Undoes the increment made by onLoadMore so the next load asks for the same page again;
        // page 1 is never lowered.
        if (page > 1) page--;
        showCView();
        MyToast.show(context, getResources().getString(R.string.service_net_exc));
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Sends the write button and the two header buttons to their own screens.
        switch (v.getId()) {
            case R.id.travel_add_comment:
                startAct(Act_TravelEdit.class);
                break;
            case R.id.travel_master:
                startAct(Act_Master.class);
                break;
            case R.id.travel_hot:
                startAct(Act_HotTopic.class);
                break;
        }
    }

    /**
     * Binds imgData to the banner through HomeTopImageViewHolder, turns pages every 2000 ms and
     * shows centred dots, one image for unselected pages and one for the selected page.
     */
    private void setBanner() {
        banner.setPages(new CBViewHolderCreator<Frg_TravelCircle.HomeTopImageViewHolder>() {
            @Override
            public Frg_TravelCircle.HomeTopImageViewHolder createHolder() {
                return new Frg_TravelCircle.HomeTopImageViewHolder();
            }
        }, imgData).startTurning(2000)
                .setPageIndicator(new int[]{R.mipmap.icon_unseclet_dot, R.mipmap.icon_seclet_dot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void onClickLister(final int position, int id, final boolean flag) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/travel-circle-like?id=" + id + "&token=" + token, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                data.get(position).setDianZan(!flag);
                if (flag) {
                    data.get(position).setDianzan("" + (Integer.parseInt(data.get(position).getDianzan()) - 1));
                } else {
                    data.get(position).setDianzan("" + (Integer.parseInt(data.get(position).getDianzan()) + 1));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("---->" + errors);
                MyToast.show(context, getResources().getString(R.string.service_net_exc));
            }
        });
    }

    /**
     * Builds one ImageView per banner page; UpdateUI loads the host plus the imgData path at that
     * position, with the same drawable as placeholder and error image.
     */
    class HomeTopImageViewHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the box ImgUtil gave the banner, ignoring the
            // image's own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load("http://app.example" + imgData.get(position)).placeholder(R.drawable.icon_img_load_style1).error(R.drawable.icon_img_load_style1).into(imageView);
        }
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent = new Intent();
        intent.putExtra("id", data.get(position - 2).getId() + "");
        intent.putExtra("user_id", data.get(position - 2).getUser_id() + "");
        intent.putExtra("header", data.get(position - 2).getHeader());
        intent.putExtra("name", data.get(position - 2).getTitle());
        intent.putExtra("time", data.get(position - 2).getTime());
        intent.putExtra("content", data.get(position - 2).getContent());
        intent.putExtra("commentNum", data.get(position - 2).getComment());
        intent.putExtra("likes", data.get(position - 2).getDianzan());
        intent.putExtra("isLike", data.get(position - 2).isDianZan());
        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.addAll(mList.get(position - 2).urlList);
        intent.putStringArrayListExtra("img", imgUrl);
        startAct(intent, Act_TravelCircleDetails.class);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(
                () -> {
                    data.clear();
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    requestData();
                    xRecyclerView.refreshComplete();
                }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After 1000 ms, asks for the next page, whose posts jsonData appends to the lists;
        // loadMoreComplete likewise runs once the request is sent.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            xRecyclerView.loadMoreComplete();
        }, 1000);
    }
}
