/*
 * Searches one of several server lists as the user types, with the mode taken from the intent's
 * type extra. Every text change clears the results and starts the request for that mode.
 * requestSeq lets only the newest request fill mData, so a slow answer for an older keyword cannot
 * append stale titles. Picking a result, or pressing Enter, hands the picked or typed text back in
 * a way set by the mode: yc opens ScenicSpotAct, the product and merchant modes post a sticky
 * EventBus event and close, and line returns result code 201.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyUtil;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.LocalSpecialGridAdapter;
import com.melmenia.pdlx.adapter.SearchAdapter;
import com.melmenia.pdlx.bean.EventBusBean;
import com.melmenia.pdlx.bean.EventBusBean_Merchant;
import com.melmenia.pdlx.bean.LinBean;
import com.melmenia.pdlx.bean.LocalSpecialGridBean;
import com.melmenia.pdlx.bean.SearchBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_SearchPage extends BaseAct implements TextWatcher, AdapterView.OnItemClickListener {

    private EditText content;
    private ListView listView;
    /**
     * Mode from the launching intent. It selects the request in initData and afterTextChanged, and
     * the hand-back in onItemClick and dispatchKeyEvent. Other values load nothing and do nothing
     * on a tap.
     */
    private String type;
    private SearchAdapter adapter = null;
    /**
     * Shared result list for every mode. It is cleared before each new search and appended to by
     * whichever response is current.
     */
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Page sent by the yc search; no code here changes it from 0.
     */
    private int page = 0;
    /**
     * Current search text, copied from the field after each edit. It starts empty, and that is
     * what the first request from initData sends.
     */
    private String keyWord = "";
    /**
     * Incremented by each request and captured by its callback; a response whose captured value no
     * longer matches is dropped. For example, typing a then b issues requests 1 and 2. If request
     * 1 answers last, requestSeq is already 2, so that answer is ignored.
     */
    private int requestSeq = 0;
    private List<LocalSpecialGridBean.DataBean> mRecycleData = new ArrayList<>();
    private LocalSpecialGridAdapter recycleAdapter;

    @Override
    public int initLayoutId() {
        return R.layout.act_search_page;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.line_search);
        content = (EditText) getView(R.id.search_content);
        content.addTextChangedListener(this);
        getViewAndClick(R.id.search_delete);
        listView = (ListView) getView(R.id.search_listview);
        listView.setOnItemClickListener(this);
        type = getIntent().getStringExtra("type");
        MyUtil.clearEnterEditText(content);
    }

    @Override
    public void initData() {
        // Loads the first results for the mode. products and LocalSpecialAct share getProduct;
        // characterist and MerchantAct share getMerchants.
        switch (type) {
            case "yc":
                requestData();
                break;
            case "products":
                getProduct();
                break;
            case "characterist":
                getMerchants();
                break;
            case "LocalSpecialAct":
                getProduct();
                break;
            case "MerchantAct":
                getMerchants();
                break;
            case "line":
                getLine();
                break;
        }

    }

    /**
     * Line search, always asking for page 1. The JSON is mapped to LinBean with Gson and only the
     * titles are kept, with id and city id set to 0. Errors are ignored and leave the list as it
     * is.
     */
    private void getLine() {
        final int seq = ++requestSeq;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("page", "1");
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.travel-app.example/api/line?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (seq != requestSeq) return;
                Gson gson = new Gson();
                LinBean bean = gson.fromJson(resultData.toString(), LinBean.class);
                List<LinBean.DataBean> data = bean.getData();
                for (LinBean.DataBean dataBean : data) {
                    mData.add(new SearchBean(dataBean.getTitle(), 0, 0));
                }
                // The adapter is made on the first answer and reused afterwards, since it holds
                // mData itself.
                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    /**
     * Product search filtered by the c_id extra, sent as cate_id, keeping the title of each data
     * item. A JSON parse error skips the loop, but the list is still refreshed.
     */
    private void getProduct() {
        final int seq = ++requestSeq;
        Intent intent = getIntent();
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("cate_id", intent.getStringExtra("c_id"));
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.travel-app.example/api/reserve/product?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (seq != requestSeq) return;
                String json = resultData.toString();
                Debug.e("---------------" + resultData);
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        mData.add(new SearchBean(o.optString("title"), 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errors) {
                Debug.e("---------------" + errors);
            }
        });
    }

    /**
     * Merchant search scoped by the province and city ids cached as pid and cityId. It keeps each
     * entry's name rather than its title.
     */
    private void getMerchants() {
        final int seq = ++requestSeq;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("province_id", ACache.get(context).getAsString("pid"));
        apiHttp.putUrl("city_id", ACache.get(context).getAsString("cityId"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));

        apiHttp.getToString("https://api.travel-app.example/api/reserve/business?", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (seq != requestSeq) return;

                String json = resultData.toString();
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        mData.add(new SearchBean(o.optString("name"), 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errors) {

            }
        });
    }
    /**
     * Travel search for the yc mode. Unlike the other searches it keeps each entry's id and
     * city_id, and onItemClick needs the id to open ScenicSpotAct.
     */
    @Override
    public void requestData() {
        final int seq = ++requestSeq;
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("keyword", keyWord);
        apiHttp.putUrl("page", page);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://api.travel-app.example/api/travel/search?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (seq != requestSeq) return;
                String json = resultData.toString();
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        mData.add(new SearchBean(o.optString("title"), o.optInt("id"), o.optInt("city_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete:
                // Clearing the text fires afterTextChanged first, which clears mData and starts a
                // new search with the empty keyword. The clear and refresh here run right after
                // that, so the list shows empty until that search answers.
                content.setText("");
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit restarts the search: the keyword is copied, the old results are dropped, then
        // the mode's request runs. That request bumps requestSeq, so any answer still in flight is
        // discarded.
        keyWord = s.toString();
        mData.clear();
        Debug.e("----------onTextChanged------->");
        switch (type) {
            case "yc":
                requestData();
                break;
            case "products":
                getProduct();
                break;
            case "characterist":
                getMerchants();
                break;
            case "LocalSpecialAct":
                getProduct();
                break;
            case "MerchantAct":
                getMerchants();
                break;
            case "line":
                getLine();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The type checks are separate ifs, but type holds one value, so at most one branch runs
        // per tap. For yc the picked title and id go to ScenicSpotAct, and this screen closes.
        if (type.equals("yc")) {

            intent.putExtra("title", mData.get(position).getContent());
            intent.putExtra("id", "" + mData.get(position).getId());
            startAct(intent, ScenicSpotAct.class);
            finish();
        }
        if (type.equals("products")) {
            // A sticky post stays available to a subscriber that registers after this screen
            // finishes. The text is URL-encoded before it is sent.
            EventBus.getDefault().postSticky(new EventBusBean(URLEncoder.encode(mData.get(position).getContent())));
            finish();
        }
        if (type.equals("characterist")) {
            // The merchant modes send the same encoded text, wrapped in EventBusBean_Merchant
            // instead.
            EventBus.getDefault().postSticky(new EventBusBean_Merchant(URLEncoder.encode(mData.get(position).getContent())));
            finish();
        }
        if (type.equals("LocalSpecialAct")) {
            EventBus.getDefault().postSticky(new EventBusBean(URLEncoder.encode(mData.get(position).getContent())));
            finish();
        }
        if (type.equals("MerchantAct")) {
            EventBus.getDefault().postSticky(new EventBusBean_Merchant(URLEncoder.encode(mData.get(position).getContent())));
            finish();
        }
        if (type.equals("line")) {
            intent.putExtra("word", mData.get(position).getContent());
            // Returns the title, not URL-encoded, to the caller with result code 201.
            setResult(201, intent);
            finish();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed for every type. Its key-up submits the trimmed typed text instead of a
        // list item, once. For "yc" it only swallows the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP) return true;
            // 处理事件
            Intent intent = new Intent();
            // Same hand-back as onItemClick but with the trimmed field text, so a search can be
            // submitted without picking a result.
            if (type.equals("products")) {
                EventBus.getDefault().postSticky(new EventBusBean(URLEncoder.encode(content.getText().toString().trim())));
                finish();
            }
            if (type.equals("characterist")) {
                EventBus.getDefault().postSticky(new EventBusBean_Merchant(URLEncoder.encode(content.getText().toString().trim())));
                finish();
            }
            if (type.equals("LocalSpecialAct")) {
                EventBus.getDefault().postSticky(new EventBusBean(URLEncoder.encode(content.getText().toString().trim())));
                finish();
            }
            if (type.equals("MerchantAct")) {
                EventBus.getDefault().postSticky(new EventBusBean_Merchant(URLEncoder.encode(content.getText().toString().trim())));
                finish();
            }
            if (type.equals("line")) {
                intent.putExtra("word", content.getText().toString().trim());
                setResult(201, intent);
                finish();
            }
            return true;
        }
        // Keys other than Enter keep the default handling.
        return super.dispatchKeyEvent(event);
    }
}
