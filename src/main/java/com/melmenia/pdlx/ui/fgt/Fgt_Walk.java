/*
 * Shows a paged list of server listings (title, dates, price, capacity) and puts publishing and
 * opening them behind a verification state held in ACache. requestData loads the current page into
 * mData, which both the adapter and openWalkDetails read. onRefresh and onLoadMore move the page
 * counter before each load. Clicks check the cached auth_status and open_id. When these do not
 * pass, a confirmation dialog leads through start, checkAuth and checkWx, which route to identity
 * pages, the publish page, the details page or a WEIXIN login whose result saveWX stores before
 * checkWx runs again, while the flag and p fields record which action started that chain.
 */
package com.melmenia.pdlx.ui.fgt;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmenia.aextreme.afinal.adapter.BaseRecyclerViewAdapter;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.WalkAdapter;
import com.melmenia.pdlx.bean.WalkBean;
import com.melmenia.pdlx.common.BaseFgt;
import com.melmenia.pdlx.dialog.QuitAndClearDialog;
import com.melmenia.pdlx.ui.act.book.Act_Certification;
import com.melmenia.pdlx.ui.act.my.Act_Identity;
import com.melmenia.pdlx.ui.act.walk.PublishWalk;
import com.melmenia.pdlx.ui.act.walk.WalkDetails;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click, refresh/load-more and dialog-confirm listener, so all three event
 * sources share this instance's page, flag and p fields.
 */
public class Fgt_Walk extends BaseFgt implements BaseRecyclerViewAdapter.OnItemClickListener<WalkBean>, XRecyclerView.LoadingListener, QuitAndClearDialog.OnConfirmListener {

    /**
     * layout is hidden when the isSpot argument is true; layout1 is shown only when a load returns
     * no items and mData is still empty.
     */
    private RelativeLayout layout, layout1;
    private XRecyclerView recyclerView;
    private WalkAdapter adapter;
    /**
     * Accumulates every item loaded across pages; indices derived from list clicks are used
     * against it by openWalkDetails.
     */
    private ArrayList<WalkBean> mData = new ArrayList<>();
    /**
     * Page number sent as the page query parameter, starting at 1; onLoadMore raises it and
     * onRefresh resets it.
     */
    private int page = 1;
    private QuitAndClearDialog dialog;
    /**
     * Index into mData saved by onItemClick so checkWx can open that item's details once
     * verification finishes.
     */
    private int p = 0;
    /**
     * True when the verification chain began from the add button and false when it began from a
     * list item; checkWx branches on it to choose publishing or details.
     */
    private boolean flag;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_walk;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.add_walk);
        layout1 = (RelativeLayout) getView(R.id.layout1);
        layout = (RelativeLayout) getView(R.id.layout);
        recyclerView = (XRecyclerView) getView(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setLoadingListener(this);
        // Assumes arguments were set on this fragment; a missing isSpot key defaults to false and
        // keeps layout visible.
        if (getArguments().getBoolean("isSpot", false)){
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Built once and reused for every blocked click; its confirm reaches onConfirmListener,
        // which starts the verification chain.
        dialog = new QuitAndClearDialog(context, "结伴行需要进行身份证，微信绑定认证之后才能进行相关操作");
        dialog.setListener(this);
        showLoading();
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so the WEIXIN login started by invokeWXLogin can report
        // back to umAuthListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.getToString("https://app-server.example/api/mate?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject ob = new JSONObject(json);
                    JSONObject da = ob.optJSONObject("data");
                    JSONArray data = da.optJSONArray("data");
                    // An empty or missing page shows the empty layout when nothing is listed and
                    // returns before the adapter is touched. The adapter therefore stays null
                    // until a non-empty page arrives.
                    if (data == null || data.length() == 0) {
                        showCView();
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // Undoes the increment from onLoadMore so a later load asks for the same
                        // page again; for example, if page 3 comes back empty, page returns to 2
                        // and the next onLoadMore requests 3 again.
                        if (page > 1) {
                            page--;
                        }
                        layout1.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                    layout1.setVisibility(View.GONE);
                    // Each item takes its second image and its phone from the nested user object
                    // and everything else from the item itself; absent fields fall back to the
                    // optString and optInt defaults.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        JSONObject user = obj.optJSONObject("user");
                        mData.add(new WalkBean(
                                obj.optInt("id"),
                                obj.optInt("user_id"),
                                obj.optString("img"),
                                user.optString("img"),
                                obj.optString("title"),
                                obj.optString("desc"),
                                obj.optString("created_at"),
                                obj.optString("start_at"),
                                obj.optString("end_at"),
                                obj.optString("price"),
                                user.optString("phone"),
                                obj.optInt("ceiling"),
                                obj.optInt("apply_num")
                        ));
                    }
                } catch (JSONException e) {
                    // A parse error still falls through to the adapter update below, so any items
                    // added before the error are shown.
                    e.printStackTrace();
                }

                // Created on the first non-empty page with this fragment as click listener; later
                // pages reuse it and only notify it.
                if (adapter == null) {
                    adapter = new WalkAdapter();
                    adapter.addDatas(mData);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(Fgt_Walk.this);
                } else {
                    adapter.addDatas(mData);
                    adapter.notifyDataSetChanged();
                }
                showCView();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onError(String errors) {
                // On failure only the loading view and the list indicators are reset; the page
                // counter keeps its value.
                showCView();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page with no held items, then refreshes the cached
        // verification state through updateUI.
        page = 1;
        mData.clear();
        // the adapter is only created once a non-empty page has arrived
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestData();
        updateUI();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestData();
    }

    @Override
    public void updateUI() {
        // Sends two independent requests whose results are written only to ACache, refreshing the
        // auth_status and open_id keys that the click handlers read; neither one changes the list.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app-server.example/api/prove/result", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String auth_status;
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    auth_status = object.optJSONObject("data").optString("auth_status");
                    ACache.get(context).put("auth_status", auth_status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });

        ApiHttp openIdHttp=new ApiHttp(context);
        openIdHttp.getToString("https://app-server.example/api/prove/check-open-id", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject ob = new JSONObject(resultData.toString());
                    String openId = ob.optJSONObject("data").optString("open_id");
                    Debug.e("--------check-open-id------->" + openId);
                    // An empty or literal "null" open id is cached as "-1", the value the click
                    // checks treat as not bound.
                    if (!TextUtils.isEmpty(openId) && !openId.equals("null")) {
                        ACache.get(context).put("open_id", openId);
                    } else {
                        ACache.get(context).put("open_id", "-1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.add_walk:
                // Marks this as a publish request so that, if verification is needed, checkWx ends
                // on PublishWalk rather than on item details.
                flag = true;
                p = 0;
                String isAuth = ACache.get(context).getAsString("auth_status");
                String openId = ACache.get(context).getAsString("open_id");
                // Only an auth status of "3" together with a cached open id other than "-1" skips
                // the dialog; a missing key reads as null and also shows it.
                if ("3".equals(isAuth) && openId != null && !openId.equals("-1")) {
                    startAct(PublishWalk.class);
                } else {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void sendMsg(int count, Object data) {
    }

    @Override
    public void onConfirmListener(int flag) {
        // The int argument is not used; the loading view shown here is cleared by showCView in
        // whichever branch the chain ends on.
        showLoading();
        start();
    }

    private void start() {
        // Checks the cache once more, so a state stored by updateUI while the dialog was open
        // skips the server calls.
        String isAuth = ACache.get(context).getAsString("auth_status");
        String openId = ACache.get(context).getAsString("open_id");
        if ("3".equals(isAuth) && openId != null && !openId.equals("-1")) {
            startAct(PublishWalk.class);
            showCView();
        } else {
            checkAuth();
        }
    }

    /**
     * Fetches the current auth status: "2" opens Act_Identity, "0" or "1" opens Act_Certification,
     * and any other value moves on to the open id check in checkWx.
     */
    private void checkAuth() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app-server.example/api/prove/result", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(String.valueOf(resultData));
                    String auth_status = object.optJSONObject("data").optString("auth_status");
                    Debug.e("--------auth_status------->" + auth_status);
                    if (auth_status.equals("2")) {
                        startAct(Act_Identity.class);
                        showCView();
                    } else if (auth_status.equals("0") || auth_status.equals("1")) {
                        startAct(Act_Certification.class);
                        showCView();
                    } else {
                        checkWx();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    /**
     * Routes on flag: with a bound open id it opens PublishWalk or the saved item's details;
     * without one it sends publishing to Act_Identity and item viewing to the WEIXIN login. It
     * runs again after saveWX succeeds.
     */
    private void checkWx() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.getToString("https://app-server.example/api/prove/check-open-id", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject ob = new JSONObject(resultData.toString());
                    String openId = ob.optJSONObject("data").optString("open_id");
                    Debug.e("--------check-open-id------->" + openId);
                    // Stored as returned first, then overwritten below with the same value or with
                    // "-1", so the cache ends in the form the click checks expect.
                    ACache.get(context).put("open_id", openId);
                    if (flag) {//发布结伴行
                        if (!TextUtils.isEmpty(openId) && !openId.equals("null")) {//绑定了微信
                            startAct(PublishWalk.class);
                            ACache.get(context).put("open_id", openId);
                        } else {
                            startAct(Act_Identity.class);
                            ACache.get(context).put("open_id", "-1");
                        }
                    } else {//详情
                        if (!TextUtils.isEmpty(openId) && !openId.equals("null")) {
                            openWalkDetails(p);
                            ACache.get(context).put("open_id", openId);
                        } else {
                            invokeWXLogin();
                            ACache.get(context).put("open_id", "-1");
                        }
                    }
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                showCView();
            }
        });
    }

    @Override
    public void onItemClick(int position, WalkBean data) {
        // Shifts the adapter position down by one before indexing mData, so position 1 opens mData
        // index 0.
        final int p = position - 1;
        String isAuth = ACache.get(context).getAsString("auth_status");
        String openId = ACache.get(context).getAsString("open_id");
        Debug.e("-----isAuth-->"+isAuth+"----openId->"+openId);
        if ("3".equals(isAuth) && openId != null && !openId.equals("-1")) {
            openWalkDetails(p);
        } else {
            dialog.show();
            flag = false;
            // Saved for checkWx to open after verification; the local p hides the field here,
            // hence this.p.
            this.p = p;
        }
    }

    private void openWalkDetails(int p) {
        Intent intent = new Intent();
        intent.putExtra("id", mData.get(p).getId());
        intent.putExtra("title", mData.get(p).getTitle());
        intent.putExtra("start", mData.get(p).getStart());
        intent.putExtra("end", mData.get(p).getEnd());
        intent.putExtra("price", mData.get(p).getFee());
        // Passes the remaining capacity: for example, a ceiling of 10 with 4 applications gives 6.
        intent.putExtra("count", mData.get(p).getCeiling() - mData.get(p).getApply_num());
        intent.putExtra("phone", mData.get(p).getPhone());
        startAct(intent, WalkDetails.class);
    }

    /**
     * Receives the WEIXIN platform info requested by invokeWXLogin; only onComplete continues the
     * chain, by posting the returned openid through saveWX, while error and cancel only show a
     * toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            String openid = data.get("openid");
            showLoading();
            saveWX(openid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(context, "认证失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(context, "认证取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void invokeWXLogin() {
        // Needs the hosting activity; the outcome arrives through onActivityResult, which passes
        // it to UMShareAPI.
        UMShareAPI.get(context).getPlatformInfo(Fgt_Walk.this.getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * Posts the open id to the server, and on success runs checkWx again; with flag false and a
     * now-bound id, that opens the item saved in p.
     */
    private void saveWX(String openid) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("open_id", openid);
        apiHttp.postToString("https://app-server.example/api/prove/save-open-id", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                MyToast.show(context, "微信认证成功");
                checkWx();
            }

            @Override
            public void onError(String errors) {
                Debug.e("-----errors->" + errors);
                MyToast.show(context, "服务器连接异常");
                showCView();
            }
        });
    }
}
