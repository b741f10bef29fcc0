/*
 * Lists the current user's articles as a paged, pull-to-refresh list and lets the user open, like
 * or delete them. Each page is fetched with the cached token. The JSON reply is parsed into two
 * parallel lists, one of article beans and one of image grids, which share an index per article.
 * The adapter is built on the first reply and reused after that. Refresh returns to page one, load
 * more advances the page, a failed later page is rolled back, and clicks, like toggles and delete
 * confirmations come back through the listener interfaces this class implements.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TravelAdapter_Tw;
import com.melmenia.pdlx.bean.TravelBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.DeleteDialog;
import com.melmenia.pdlx.ui.act.find.Act_TravelCircleDetails;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.gridlayout.model.GridModel;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyTravelCircle extends BaseAct implements ApiCallback,TravelAdapter_Tw.OnItemClickListener,TravelAdapter_Tw.OnClickListener, DeleteDialog.OnConfirmListener {
    private TextView textView;
    private XRecyclerView xRecyclerView;
    private TravelAdapter_Tw adapter = null;
    /**
     * Article beans in reply order. Index i here and index i in mList describe the same article,
     * so both lists must always be added to, cleared and removed from together.
     */
    private List<TravelBean> data = new ArrayList<>();
    private List<GridModel> mList = new ArrayList<>();
    /**
     * Page number sent with each request. It starts at 1, is reset on refresh, is raised on load
     * more, and is lowered again in onError when a later page fails.
     */
    private int page  = 1;
    /**
     * Read once from the cache in initView and reused for every list and like request.
     */
    private String token;

    @Override
    public int initLayoutId() {
        return R.layout.act_my_travel_circle;
    }

    @Override
    public void initView() {
        token = ACache.get(context).getAsString("token");
        this.setBackTitle(R.string.my_trip);
        textView = getView(R.id.nothing_data);
        xRecyclerView = getView(R.id.travel_listview);
        // A one-column grid, so each article takes a full row.
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setItemAnimator(new SlideInLeftAnimator());
    }

    @Override
    public void initData() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs after a one-second delay on a Handler for the current thread. Both lists
                // are cleared and the page reset before the request, so the reply replaces the
                // rows instead of being appended to them.
                new Handler().postDelayed(() -> {
                    data.clear();
                    mList.clear();
                    page = 1;
                    requestData();
                    adapter.notifyDataSetChanged();
                    xRecyclerView.refreshComplete();
                }, 1000L);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // The next page is requested, and jsonData appends its reply to the existing
                    // lists.
                    page++;
                    requestData();
                    xRecyclerView.loadMoreComplete();
                }, 1000L);
            }
        });
        // The loading view shown here is swapped for content by showCView in onSuccess or onError.
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Page, type and token go into the query string of the article request, and the result
        // comes back to this activity's onSuccess or onError.
        apiHttp.putUrl("page", page + "");
        apiHttp.putUrl("type", "2");
        apiHttp.putUrl("token", token);
        apiHttp.getToString("https://app.example/api/user/article?", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        // Parsing appends to data and mList before the adapter is set up or notified.
        jsonData(resultData.toString());
            if (adapter == null) {
                // On the first reply the adapter is created over data and wrapped so that items
                // scale in only once, over 500 ms, with an overshoot tension of 0.5.
                adapter = new TravelAdapter_Tw(context, data, this,this);
                ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(adapter);
                mAdapter.setFirstOnly(true);
                mAdapter.setDuration(500);
                mAdapter.setInterpolator(new OvershootInterpolator(.5f));
                adapter.setList(mList);
                xRecyclerView.setAdapter(mAdapter);
            } else {
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }

    }

    /**
     * Appends one bean and one image grid for each element of the reply's "data" array. An empty
     * or absent array on page 1 swaps the list for the empty-data text. On a later page it only
     * shows a no-more-data toast and keeps the rows already loaded.
     */
    private void jsonData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() == 0) {
                if (page == 1) {
                    textView.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                } else {
                    MyToast.show(context,getResources().getString(R.string.no_more_data));
                }
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                JSONArray jsonArray = jsonObject.optJSONArray("resources");
                GridModel model = new GridModel();
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject imgObject = jsonArray.optJSONObject(j);
                    model.urlList.add("http://app.example" + imgObject.optString("path"));
                }
                mList.add(model);
                boolean isZan;
                // The article counts as liked when likes_count is anything other than 0.
                if (jsonObject.optInt("likes_count") == 0) {
                    isZan = false;
                } else {
                    isZan = true;
                }
                // Avatar and name come from the cached user entries, not from the reply. The
                // creation time keeps only its first 16 characters.
                TravelBean bean = new TravelBean(jsonObject.optInt("id"), jsonObject.optInt("user_id"), ACache.get(context).getAsString("img"), ACache.get(context).getAsString("name"),
                        jsonObject.optString("created_at").substring(0, 16), jsonObject.optString("content"),
                        jsonObject.optString("comment_num"), jsonObject.optString("like_num"), isZan);
                data.add(bean);

            }

        } catch (JSONException e) {
            // A malformed reply keeps whatever was appended before the error and shows a
            // network-error toast.
            e.printStackTrace();
            MyToast.show(context,getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("----" + errors);
        showCView();
        // A failed later page steps the page number back, for example from 3 to 2, so the next
        // load more asks for page 3 again. Rows already shown stay in place.
        if (page > 1) {
            page--;
            MyToast.show(context,getResources().getString(R.string.net_error));
            return;
        }
        // A failed first page replaces the list with the error text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        xRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClickListener(int position) {
        // Positions arriving here are one above the index into data and mList, so position 1 opens
        // the first article. Every field, plus a copy of that article's image URLs, is passed to
        // the detail screen.
        Intent intent = new Intent();
        intent.putExtra("id", "" + data.get(position - 1).getId());
        intent.putExtra("user_id", "" + data.get(position - 1).getUser_id());
        intent.putExtra("header", data.get(position - 1).getHeader());
        intent.putExtra("name", data.get(position - 1).getTitle());
        intent.putExtra("time", data.get(position - 1).getTime());
        intent.putExtra("content", data.get(position - 1).getContent());
        intent.putExtra("commentNum", data.get(position - 1).getComment());
        intent.putExtra("likes", data.get(position - 1).getDianzan());
        intent.putExtra("isLike", data.get(position - 1).isDianZan());
        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.addAll(mList.get(position - 1).urlList);
        intent.putStringArrayListExtra("img", imgUrl);
        startAct(intent, Act_TravelCircleDetails.class);
    }

    @Override
    public void onDelete(int pos) {
        // Deletion waits for the dialog, whose confirmation comes back through onConfirmListener
        // with the same pos.
        DeleteDialog quitDialog = new DeleteDialog(context,getString(R.string.dele),pos);
        quitDialog.show();
        quitDialog.setListener(this);
    }

    /**
     * pos is an index into data. The bean is captured up front and looked up again on success, so
     * the matching row and its image grid are removed from wherever they sit at that moment. If
     * the bean is no longer in the list, nothing is removed.
     */
    private void delete(int pos){

        ApiHttp apihttp = new ApiHttp(context);
        final TravelBean bean = data.get(pos);
        apihttp.put("id",""+ bean.getId());
        apihttp.put("type","2");
        apihttp.put("page","");
        apihttp.postToString("https://app.example/api/user/delete-article","0",new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                MyToast.show(context,getString(R.string.successfullydeleted));
                int at = data.indexOf(bean);
                if (at >= 0) {
                    data.remove(at);
                    mList.remove(at);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("---->" + errors);
                MyToast.show(context,getResources().getString(R.string.service_net_exc));
            }
        });
    }

    @Override
    public void onClickLister(int position, int id,final boolean flag) {

        // Sends the like toggle for article id and updates the local row only on success. flag is
        // the current liked state: true withdraws the like and lowers the string count by one (for
        // example "12" becomes "11"), and false adds one. position indexes data directly, without
        // the offset used for item clicks.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app.example/api/find/travel-circle-like?id=" + id + "&token=" + token, "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {

                data.get(position).setDianZan(!flag);
                if (flag) {
                    data.get(position).setDianzan(Integer.parseInt(data.get(position).getDianzan()) - 1 + "");
                } else {
                    data.get(position).setDianzan(Integer.parseInt(data.get(position).getDianzan()) + 1 + "");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                Debug.e("---->" + errors);
                MyToast.show(context,getResources().getString(R.string.service_net_exc));
            }
        });

    }

    @Override
    public void onConfirmListener(int flag,int pos) {
        // Only flag 0 deletes. The position is shifted down by one to give an index into data, as
        // in onItemClickListener.
        if(flag == 0){
            delete(pos-1);
        }
    }
}
