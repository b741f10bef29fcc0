/*
 * Loads a list of tools from the server once and shows each as a grid cell with a title, url and
 * image. initView binds the grid and routes its taps here, and initData calls requestData.
 * requestData sends one GET request whose result returns through onSuccess or onError of this same
 * fragment. onSuccess appends the parsed entries to mData, which the adapter shows and the tap
 * handler reads. A tap on any of the first six cells opens a web view with that entry's url and
 * title, plus a type number.
 */
package com.melmenia.pdlx.ui.fgt.book;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.FragMoreAdapter;
import com.melmenia.pdlx.bean.FragMoreBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.ui.act.book.Act_Book_WebView;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面
 */
public class Fgt_More extends BaseFgt implements AdapterView.OnItemClickListener, ApiCallback {
    private MyGridView mGridView;


    /**
     * Shared by the grid adapter and onItemClick. Only onSuccess adds entries, and nothing in this
     * class clears the list.
     */
    private List<FragMoreBean> mData = new ArrayList<>();
    /**
     * Stays null until the first successful response, so the grid gets an adapter only once there
     * is data to show.
     */
    private FragMoreAdapter adapter;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_more;
    }


    @Override
    public void initView() {
        hideHeader();
        mGridView = (MyGridView) getView(R.id.grid_view);
        // Cell taps arrive in onItemClick with the cell's position in mData.
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The response is delivered to this fragment's onSuccess or onError.
        apiHttp.getToString("https://app.example/api/user/tool", "0", this);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Every case sends the tapped entry's url and title, with type set to the position plus
        // one as a string; tapping position 2 sends type "3". Positions 6 and above match no case,
        // so nothing happens.
        switch (position) {
            case 0: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "1");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
            case 1: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "2");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
            case 2: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "3");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
            case 3: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "4");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
            case 4: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "5");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
            case 5: {
                Intent intent = new Intent();
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("type", "6");
                intent.putExtra("title", mData.get(position).getTitle());
                startAct(intent, Act_Book_WebView.class);
            }
            break;
        }
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            // String.valueOf turns a null result into "null", which does not parse as an object
            // and ends in the catch below.
            JSONObject object = new JSONObject(String.valueOf(resultData));
            // getJSONArray throws if "data" is missing or not an array, so no cells are added.
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // optString gives "" for a missing key, so an entry with missing fields still
                // becomes a cell.
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                String img = jsonObject.optString("img");

                mData.add(new FragMoreBean(title, url, img));
            }
            // The first success attaches a new adapter over mData; later successes only ask the
            // existing one to redraw.
            if (adapter == null) {
                adapter = new FragMoreAdapter(context, mData);
                mGridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the grid keeps what it had.
            e.printStackTrace();
        }


    }

    @Override
    public void onError(String errors) {

    }
}
