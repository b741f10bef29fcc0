/*
 * Lists the user's saved delivery addresses and lets them add, edit, delete, set as default or
 * pick one. The activity is its own ApiCallback for the list request: onSuccess parses the
 * response with Gson, appends the entries to data and then sizes the list view to its rows. Add
 * and edit open Act_AddAddress for a result, and any return from it clears data and loads the list
 * again. Set-default and delete change the server first and, on success, update data locally
 * instead of reloading.
 */
package com.melmenia.pdlx.ui.act.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.AddressAdapter;
import com.melmenia.pdlx.bean.AddressBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.DeleteDialog;
import com.melmenia.pdlx.utils.ViewUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class Act_Address extends BaseAct implements AddressAdapter.OnClickListener, AddressAdapter.OnClickDelListener, ApiCallback, AddressAdapter.OnClickEdListener, DeleteDialog.OnConfirmListener {

    private MyListView listView;
    private AddressAdapter adapter = null;
    private AddressBean addressBean;
    /**
     * Backing list shared with the adapter; onSuccess only appends, so it must be cleared before
     * each reload to avoid duplicate rows.
     */
    private List<AddressBean.DataBean> data = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_address;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.my_manage_address);
        listView = (MyListView) getView(R.id.address_listview);
        getViewAndClick(R.id.btn_addAddress);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Here the token goes in the query string, while delete and edit send post_token as a
        // header.
        apiHttp.getToString("https://shop.example/api/user/delivery?token=" + ACache.get(context).getAsString("token"), "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        showCView();
        Debug.e("-----onSuccess-----" + resultData);
        addressBean = new Gson().fromJson(String.valueOf(resultData), AddressBean.class);
        // A missing or empty list leaves data and the adapter untouched.
        if (addressBean.getData() != null && addressBean.getData().size() != 0) {
            for (int i = 0; i < addressBean.getData().size(); i++) {
                data.add(addressBean.getData().get(i));
            }
            // The adapter is created once and then refreshed in place.
            if (adapter == null) {
                adapter = new AddressAdapter(context, data, this, this);
                adapter.setEdListener(this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Sets the view's height to the value ViewUtil computes from its children; this is
            // done again after any change to the row count.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewUtil.getListViewHeightBasedOnChildren(listView);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onError(String errors) {
        showCView();
        Debug.e("-----onError-----" + errors);
        MyToast.show(context, errors);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addAddress:

                startActivityForResult(Act_AddAddress.class, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);
        // Runs for every result, including a cancelled add or edit, so the list is always rebuilt;
        // clearing and notifying first empties the view until the new response arrives.
        data.clear();
        requestData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void OnClickListener(final int position, final int id) {

        // Marks one address as default on the server and, on success, mirrors it locally: every
        // entry is set to 0 and the tapped one to 1, so exactly one shows as default. Failures are
        // only logged.
        ApiHttp apihttp = new ApiHttp(context);
        apihttp.putUrl("id", id);
        apihttp.putUrl("token", ACache.get(context).getAsString("token"));

        apihttp.getToString("https://shop.example/api/user/delivery-set-default?", "0", new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {

                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setIs_default(0);
                }
                MyToast.show(context, getString(R.string.setupsuccessfully));
                data.get(position).setIs_default(1);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {

                Debug.e("----" + errors);
            }
        });
    }

    @Override
    public void OnItemListener(int postitin) {
        // A tap only does something when the screen was opened with the extra address set to "1";
        // it then returns the position as the text extra pos with result code 2.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("address"))) {
            if (getIntent().getStringExtra("address").equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("pos", "" + postitin);
                setResult(2, intent);
                finish();
            }
        }
    }

    @Override
    public void OnClickDelListener(int position, int id) {
        // The dialog keeps the position and hands it back to onConfirmListener, which performs the
        // delete.
        DeleteDialog quitDialog = new DeleteDialog(context, getString(R.string.dele),position);
        quitDialog.show();
        quitDialog.setListener(this);
    }

//    跳转到编辑地址界面
    @Override
    public void onClickEdlistener(int position) {
        // The extras match the keys read in Act_AddAddress.initData; flag 1 makes that screen save
        // with a PUT to this id.
        Intent intent = new Intent(context, Act_AddAddress.class);
        intent.putExtra("flag", 1);
        intent.putExtra("id", data.get(position).getId());
        intent.putExtra("name", data.get(position).getName());
        intent.putExtra("tel", data.get(position).getPhone());
        intent.putExtra("isDefault", data.get(position).getIs_default());
        startActivityForResult(intent, 3);
    }

    @Override
    public void onConfirmListener(int flag, final int pos) {
        // Only a flag of 0 from the dialog sends the DELETE; the row is removed locally after the
        // server answers, and the list height is recomputed.
        if (flag == 0) {
            OkGo.<String>delete("https://shop.example/api/user/delivery/" + data.get(pos).getId())
                    .headers("token", ACache.get(context).getAsString("post_token"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            MyToast.show(context, getString(R.string.successfullydeleted));
                            data.remove(pos);
                            adapter.notifyDataSetChanged();
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = ViewUtil.getListViewHeightBasedOnChildren(listView);
                            listView.setLayoutParams(params);
                        }
                    });
        }
    }

}
