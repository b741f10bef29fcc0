/*
 * Shows a direction card for a place: its name and address in Chinese and in translation, a map
 * route, and a spoken address. The card is fetched by the "id" extra. initView starts
 * MusicService, and initData requests the card with this activity as the callback. onSuccess fills
 * the text views and stores the coordinates and voice path that the click handlers read later.
 * Playback is controlled only by broadcasts chosen from the static MusicService.STATE and path,
 * and onDestroy broadcasts a stop.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.audio.ConstUtil;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.JumpMapUtil;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 骑行卡片相关界面
 * */

public class RideCardAct extends BaseAct implements ApiCallback {
    private TextView cardTitle;
    private TextView cardTrans;
    private TextView cardOtherTrans;
    private TextView cardAddress;
    private TextView cardAddressTrans;
    private TextView cardAddressOtherTrans;
    /**
     * A relative path from the response; the host is prepended only when it is handed to
     * MusicService.
     */
    private String address_voice_path;
    /**
     * The l_ and r_ coordinate pairs are the ones passed to the map when "go here" is tapped.
     */
    private String l_lng;
    private String l_lat;
    private String r_lng;
    private String r_lat;
    private String lng;
    private String lat;
    private String title;

    @Override
    public int initLayoutId() {
        return R.layout.act_ride_card;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.card_back); //返回
        getViewAndClick(R.id.card_go_here);//从这里去
        getViewAndClick(R.id.card_read_address);//开始朗读
        cardTitle = getView(R.id.card_china_title);//中文标题
        cardTrans = getView(R.id.card_china_trans);//外语标题
        cardOtherTrans = getView(R.id.card_china_other_trans);//外文标题
        cardAddress = getView(R.id.card_address);//中文地址
        cardAddressTrans = getView(R.id.card_address_trans);//外文地址
        cardAddressOtherTrans = getView(R.id.card_address_other_trans);//外文地址
        Intent intent = new Intent(this, MusicService.class);
        // The service is started up front; after this it is controlled only through
        // sendBroadcastToService.
        startService(intent);
    }

    @Override
    public void initData() {
        showLoading();
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", getIntent().getStringExtra("id"));
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        // The activity itself is the callback, so the response arrives in onSuccess or onError
        // below.
        apiHttp.getToString("https://api.tripguide.example/api/travel/asking-the-way?", this, this);
    }

    @Override
    public void onSuccess(Object resultData) {
        String json = resultData.toString();
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            // optString yields "" for any missing field, so absent values show as blank text.
            title = data.optString("title");
            cardTitle.setText(title);
            cardTrans.setText(data.optString("title_en"));
            cardAddress.setText(data.optString("address"));
            cardAddressTrans.setText(data.optString("address_en"));
            address_voice_path = data.optString("address_voice_path");
            l_lng = data.optString("l_lng");
            l_lat = data.optString("l_lat");
            r_lng = data.optString("r_lng");
            r_lat = data.optString("r_lat");
            lat = data.optString("lat");
            lng = data.optString("lng");
            // Reached only after a good parse. If the request fails or parsing throws, showCView
            // is not called and the loading state stays.
            showCView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String errors) {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.card_back:
                finish();
                break;
            case R.id.card_go_here://地图
                // The start point is r_lat/r_lng and the destination l_lng/l_lat, in that argument
                // order, labelled with the title.
                new JumpMapUtil(context).startMap(r_lat, r_lng, l_lng, l_lat, title);
                break;
            case R.id.card_read_address:
                if (!MusicService.path.equals(address_voice_path)) {
                    // MusicService.path is a static shared with the service; it is set to the host
                    // plus the relative voice path before playback is toggled.
                    MusicService.path = "http://api.tripguide.example" + address_voice_path;
                }
                addressPlay();
                break;
        }
    }

    /*
     * method：播放状态switch
     * */
    private void addressPlay() {
        // Toggles playback: none, paused or stopped sends PLAY, and playing sends PAUSE. Any other
        // state sends nothing.
        switch (MusicService.STATE) {
            case ConstUtil.STATE_NON:
            case ConstUtil.STATE_PAUSE:
            case ConstUtil.STATE_STOP:
                sendBroadcastToService(ConstUtil.STATE_PLAY);
                break;
            case ConstUtil.STATE_PLAY:
                sendBroadcastToService(ConstUtil.STATE_PAUSE);
                break;
        }
    }

    /*
    * method：发广播告诉Service
    * */
    protected void sendBroadcastToService(int state) {
        Intent intent = new Intent();
        // The action string plus the "control" extra form the channel; the extra carries the
        // requested state constant.
        intent.setAction("com.xmly.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", state);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends STOP so the spoken address does not keep playing after the card closes.
        sendBroadcastToService(ConstUtil.STATE_STOP);
    }
}
