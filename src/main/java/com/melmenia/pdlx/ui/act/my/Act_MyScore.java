/*
 * Shows the user's points balance and a paged history of point changes, grouped into one section
 * per day, each opened by a header row holding that day's net total. requestData sends a GET with
 * page and token and reports back to this class through onSuccess or onError. onSuccess appends
 * rows to mData, recomputes every day header and refreshes the adapter. Pull-to-refresh resets to
 * page 1 and clears the data; load-more moves to the next page, and a failed load-more steps the
 * page back.
 */
package com.melmenia.pdlx.ui.act.my;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.MineScoreAdapter;
import com.melmenia.pdlx.bean.MineScoreBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyScore extends BaseAct implements ApiCallback, XRecyclerView.LoadingListener {
    private TextView mTotalScore, textView;
    private XRecyclerView mListView;
    /**
     * numTotal is the running net change for the current day, reset whenever a new day starts.
     */
    private int mIndex, index, numTotal;
    /**
     * flag keeps the date part of the last record handled and survives across pages, so a day
     * split between two pages gets no second header.
     */
    private String flag, score, integral;
    private List<MineScoreBean> mData = new ArrayList<>();
    private MineScoreAdapter adapter;
    private int page = 1;
    private boolean isFirst;

    @Override
    public int initLayoutId() {
        return R.layout.act_explanation_list;
    }

    @Override
    public void initView() {
        setRightTitle(R.string.score_my, R.string.score_exchange_record);
        mListView = (XRecyclerView) getView(R.id.list_view);

        // The header carrying the balance and the mall button is added to the list, so its views
        // are found through headView.
        View headView = LayoutInflater.from(context).inflate(R.layout.head_mine_score, null);
        mTotalScore = (TextView) getView(headView, R.id.total_score);
        getViewAndClick(headView, R.id.score_mall);
        textView = (TextView) getView(R.id.nothing_data);

        mListView.addHeaderView(headView);
        mListView.setLayoutManager(new GridLayoutManager(context, 1));
        mListView.setLoadingMoreProgressStyle(17);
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
        apiHttp.putUrl("page", page);
        // Sends the token stored in ACache with the page number as URL parameters.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/user/integral?", "0", this);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.score_mall: {
                startAct(new Intent().putExtra("integral", integral), ScoreMallActivity.class);
                break;
            }
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startAct(ScoreExchangeActivity.class);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        Debug.e("--------onSuccess--------" + resultData);
        try {
            JSONObject object = new JSONObject(String.valueOf(resultData));
            JSONObject data = object.getJSONObject("data");
            // Kept so the score_mall click can pass the balance to ScoreMallActivity.
            integral = data.optString("integral");
            mTotalScore.setText(integral + "");
            Debug.e("--------integral--------" + integral);

            JSONArray list = data.getJSONArray("list");
            // An empty first page swaps the list for the empty-state text and stops. An empty
            // later page shows a toast, the loop adds nothing and the adapter is still refreshed.
            if (null == list || list.length() == 0) {
                if (page == 1) {
                    mListView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else MyToast.show(context, getResources().getString(R.string.no_more_data));
            }

            for (int i = 0; i < list.length(); i++) {
                JSONObject ob = list.getJSONObject(i);
                String title = ob.optString("content");
                String type = ob.optString("type");
                int num = Integer.parseInt(ob.optString("num"));
                String created_at = ob.optString("created_at");
                String created_time = created_at.split(" ")[0];

                // Any type other than "+" subtracts, so type "-" with num 5 counts as -5.
                if (!type.equals("+")) num = -num;
                numTotal += num;

                if (page == 1) {
                    // On page 1 the first record always opens a group. After that, and on later
                    // pages, a group opens only when the date part changes from flag.
                    if (i == 0 || !flag.equals(created_time)) {
                        flag = created_time;
                        isFirst = true;
                        Debug.e("-----numTotal---->" + numTotal);
                        numTotal = num;
                    } else isFirst = false;

                } else {
                    if (!flag.equals(created_time)) {
                        flag = created_time;
                        isFirst = true;
                        numTotal = num;
                    } else isFirst = false;
                }

                // A new day adds a header bean (flag true, empty title) before the record itself;
                // later records of the same day add only their own row.
                if (isFirst) {
                    mData.add(new MineScoreBean(true, "", type, numTotal + "", created_at));
                    mData.add(new MineScoreBean(false, title, type, num + "", created_at));
                } else
                    mData.add(new MineScoreBean(false, title, type, num + "", created_at));
            }

            // Recomputes each header over the whole list by summing the non-header rows with the
            // same date part: +10 and -3 on one day give 7. This replaces the numTotal value given
            // when the header was added.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isFalg()) {
                    String at = mData.get(i).getCreated_at().split(" ")[0];
                    int score = 0;
                    for (int j = 0; j < mData.size(); j++) {
                        if (!mData.get(j).isFalg() && mData.get(j).getCreated_at().split(" ")[0].equals(at))
                            score += Integer.parseInt(mData.get(j).getNum());
                    }
                    mData.get(i).setNum(score + "");
                }
            }

            // The adapter is created on the first successful load and only notified afterwards.
            if (adapter == null) {
                adapter = new MineScoreAdapter(mData, this);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure on page 1 shows the empty-state text; on later pages it shows a
            // network-error toast.
            if (page == 1) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else MyToast.show(context, getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void onError(String errors) {
        Debug.e("--------onError--------" + errors);
        showCView();
        // Undoing the increment from onLoadMore makes the next load-more ask for the same page
        // again.
        if (page > 1) {
            page--;
            MyToast.show(context, getResources().getString(R.string.net_error));
            return;
        }

        // A failure on the first page replaces the list with the network-error text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_error);

        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // After a one-second delay it clears mData and requests page 1 again. flag is not reset,
        // but on page 1 the first record opens a new group anyway.
        new Handler().postDelayed(() -> {
            mData.clear();
            page = 1;
            requestData();
            // the adapter is only created after the first successful load
            if (adapter != null) adapter.notifyDataSetChanged();
            mListView.refreshComplete();
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            // Advances the page before requesting; onError steps it back if the request fails.
            page++;
            requestData();
            mListView.loadMoreComplete();
            if (adapter != null) adapter.notifyDataSetChanged();
        }, 1000);
    }
}
