/*
 * Lists the current user's articles of type "0" as a paged, pull-to-refresh list with open and
 * delete actions. Each request carries the page, the type and the cached token. Replies are parsed
 * straight into mRecycleData, and the adapter is created on the first reply and only notified
 * after that. Refresh clears the list and returns to page one, load more advances the page, and
 * onError rolls a failed later page back.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.TravelImageAdapter_Tw;
import com.melmenia.pdlx.bean.TravelImageBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.act.insc.TravelImageDetailAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyTravels extends BaseAct implements XRecyclerView.LoadingListener,TravelImageAdapter_Tw.OnItemClickListener,ApiCallback{
    /**
     * Current page, starting at 1. It is reset by onRefresh, raised by onLoadMore, and lowered by
     * onError after a failed later page.
     */
    private int page  = 1;
    private TravelImageAdapter_Tw linAdapter;
    private XRecyclerView mListView;
    private TextView textView;
    /**
     * Every loaded article in reply order. The adapter reads this same list, so changes need only
     * a notify.
     */
    private List<TravelImageBean> mRecycleData = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__my_travels;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_stTravels);
        mListView  = getView(R.id.lin_Recycler);
        textView = getView(R.id.nothing_data);
        LinearLayoutManager manager  =  new LinearLayoutManager(context);
        mListView.setLayoutManager(manager);
        mListView.setLoadingMoreProgressStyle(17);
        // This activity receives the refresh and load-more callbacks itself.
        mListView.setLoadingListener(this);

    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page+"");
        apiHttp.putUrl("type", "0");
        apiHttp.putUrl("token",ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/user/article?","0",this);

    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        try {

            JSONObject object  =  new JSONObject(resultData.toString());
            // getJSONArray throws when "data" is missing or is not an array. The catch below then
            // shows a network-error toast, and the adapter step still runs.
            JSONArray data  =  object.getJSONArray("data");
            if(data.length() == 0 || data == null){
                // An empty first page hides the list behind the empty-data text, while an empty
                // later page only shows a toast.
                if(page == 1){
                    mListView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }else {
                    MyToast.show(context,"暂无更多数据！");
                }
            }
            for(int i = 0; i < data.length(); i++){

                JSONObject ob  =  data.getJSONObject(i);
                int id                =  ob.optInt("id");
                String title     =  ob.optString("title");
                String desc     =  ob.optString("desc");
                String img        =  ob.optString("img");
                String created_at  =   ob.optString("created_at");
                String is_audit  =  ob.optString("is_audit");
                // Author id, name and avatar come from the cached user entries, with the id parsed
                // by Integer.parseInt. created_at fills two fields of the bean.
                mRecycleData.add(new TravelImageBean(id,title,img,created_at,Integer.parseInt(ACache.get(context).getAsString("userId")),ACache.get(context).getAsString("name"),ACache.get(context).getAsString("img"),created_at,is_audit));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(context,getString(R.string.net_error));
        }

        if(linAdapter==null){
            // The first reply builds the adapter over mRecycleData, wrapped so items scale in once
            // over 500 ms with an overshoot tension of 0.5, and attaches this activity as its item
            // listener.
            linAdapter  =  new TravelImageAdapter_Tw(mRecycleData);

            ScaleInAnimationAdapter mAdapter = new ScaleInAnimationAdapter(linAdapter);
            mAdapter.setFirstOnly(true);
            mAdapter.setDuration(500);
            mAdapter.setInterpolator(new OvershootInterpolator(.5f));
            mListView.setAdapter(mAdapter);
            linAdapter.setListener(this);
        }else{
            linAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onError(String errors) {
        showCView();
        Debug.e("----onError----onError------"+errors);
        // A failed later page steps page back, for example from 4 to 3, so the next load more asks
        // for page 4 again.
        if(page > 1){
            page--;
            MyToast.show(context,getString(R.string.net_error));
            return;
        }
        // A failed first page replaces the list with the error text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // After a one-second delay the list is emptied and the page reset, so the first-page reply
        // replaces the rows rather than adding to them.
        new Handler().postDelayed(() -> {
            mRecycleData.clear();
            page = 1;
            requestData();
            linAdapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        // After a one-second delay the next page is requested, and onSuccess appends its reply.
        new Handler().postDelayed(() -> {
            page++;
            requestData();
            mListView.loadMoreComplete();
            linAdapter.notifyDataSetChanged();
        }, 1000L);
    }

    @Override
    public void onItemClickListener(int position) {
        // position is one above the index into mRecycleData, so position 1 opens the first
        // article.
        Intent intent = new Intent();
        intent.putExtra("id",""+mRecycleData.get(position-1).getId());
        intent.putExtra("title",mRecycleData.get(position-1).getTitle());
        intent.putExtra("img",mRecycleData.get(position-1).getImg());
        intent.putExtra("desc",mRecycleData.get(position-1).getTitle());
        intent.putExtra("is_audit",""+mRecycleData.get(position-1).getIs_audit());
        startAct(intent, TravelImageDetailAct.class);
    }

    @Override
    public void onItemDelete(int pos) {
        // Uses the same offset as item clicks, so pos 1 deletes index 0. There is no confirmation
        // step.
        delete(pos-1);
    }

    private void delete(int pos){
        ApiHttp apihttp = new ApiHttp(context);
        // The bean is captured before the request and removed by identity on success, so the
        // correct row is removed even if the indices shift in the meantime.
        final TravelImageBean bean = mRecycleData.get(pos);
        apihttp.put("id",""+ bean.getId());
        apihttp.put("type","0");
        apihttp.put("page","");
        apihttp.postToString("https://app.example/api/user/delete-article","0",new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                MyToast.show(context,getString(R.string.successfullydeleted));
                mRecycleData.remove(bean);
                linAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context,getString(R.string.net_error));
            }
        });
    }
}
