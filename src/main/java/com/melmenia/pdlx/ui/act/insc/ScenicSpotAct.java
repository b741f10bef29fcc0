/*
 * Shows one scenic spot: a map centred on it with a downloaded image laid over it, markers for
 * points of interest and toilets, and an audio guide played by MusicService. onCreate calls
 * initMap, which fires the detail request (requestData) and the toilet request (updateUI) in turn;
 * each response fills its own marker list, and later button taps draw those lists on the map.
 * Audio is driven by broadcasts to the service plus static fields on MusicService (path, title,
 * img, STATE), written before playback and read back after returning from other screens.
 * requestData reads id, so initData must have set it before initMap runs.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.audio.ConstUtil;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.bean.MarkerBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.dialog.AudioLanDialog;
import com.melmenia.pdlx.ui.MainActivity;
import com.melmenia.pdlx.utils.MarkerRest;
import com.melmenia.pdlx.utils.MarkerSpot;
import com.melmenia.pdlx.utils.ShareUtils;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点介绍
 */
public class ScenicSpotAct extends BaseAct implements AudioLanDialog.OnLanChangeListener{
    /**
     * Static, so the choice outlives this screen; requestData and onLanChange read it, where 0
     * picks the Chinese track, 1 the English, and any other value leaves MusicService.path
     * unchanged.
     */
    public static int LAN_CHANGE = 0;//记录语种切换的变量

    private MapView mapView;
    private AMap aMap;
    private TextView scenicTitle, scenicSpots, scenicToilet, scenicInterest, scenicTitleIntro, scenicFunction;
    private CircleImageView imageView;
    private ImageView scenicAudioPlay;
    private LinearLayout scenicLayoutFunction;
    /**
     * Spot centre from the detail response; an empty field becomes 0.0.
     */
    private double lat, lng;
    /**
     * Filled by requestData and updateUI respectively; each response appends to its list rather
     * than replacing it.
     */
    private List<MarkerBean> spotData = new ArrayList<>();
    private List<MarkerBean> restData = new ArrayList<>();
    /**
     * markerSpot exists only after the detail response arrives; markerRest is created on the first
     * toilet tap.
     */
    private MarkerSpot markerSpot;
    private MarkerRest markerRest;
    private String title, id, desc;
    /**
     * The voice and image paths are relative and get the server base address prepended wherever
     * they are loaded or handed to the service.
     */
    private String voicePathZh, voicePathEn, voicePath, img, index;
    /**
     * Toggle flags for the two expandable button groups; false means collapsed.
     */
    private boolean isInterestClick, isMoreClick;
    /**
     * Mirrors the service state as last read in onActivityResult.
     */
    private boolean isPlaying = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_scenic_spot;
    }

    @Override
    public void initView() {
        hideHeader();
        // Each view registered with getViewAndClick here is dispatched by its id in onViewClick.
        getViewAndClick(R.id.scenic_spot_back);
        getViewAndClick(R.id.scenic_spot_share);
        getViewAndClick(R.id.scenic_spot_explanation);
        getViewAndClick(R.id.scenic_spot_tourist);
        getViewAndClick(R.id.scenic_spot_ar);
        getViewAndClick(R.id.scenic_function_voice);
        getViewAndClick(R.id.scenic_function_travel);
        getViewAndClick(R.id.scenic_function_merchant);
        getViewAndClick(R.id.scenic_function_local);
        getViewAndClick(R.id.scenic_function_line);
        getViewAndClick(R.id.scenic_spot_travel);

        // Kept as fields because later code changes their text, image or visibility.
        scenicTitle = (TextView) getView(R.id.scenic_spot_title);
        scenicSpots = (TextView) getViewAndClick(R.id.scenic_spot_spots);
        scenicToilet = (TextView) getViewAndClick(R.id.scenic_spot_toilet);
        scenicInterest = (TextView) getViewAndClick(R.id.scenic_spot_interest);
        scenicTitleIntro = (TextView) getViewAndClick(R.id.scenic_spot_title_intro);
        scenicFunction = (TextView) getViewAndClick(R.id.scenic_spot_other_function);
        imageView = (CircleImageView) getView(R.id.scenic_spot_circle_bg);
        scenicAudioPlay = (ImageView) getViewAndClick(R.id.scenic_spot_audio_play);
        scenicLayoutFunction = (LinearLayout) getView(R.id.scenic_spot_interest_layout_function);
    }

    @Override
    public void initData() {
        // title and id come from the launching intent; id goes into both requests and into every
        // screen launched from here.
        title = getIntent().getStringExtra("title");
        scenicTitle.setText(title);
        id = getIntent().getStringExtra("id");
        // When the launch extra is present, back and the back button open MainActivity with index
        // "yc" instead of just finishing.
        index = getIntent().getStringExtra("launch");
        Debug.e("---------->" + id);

        //注册广播
        mReceiver = new MusicBoxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xmly.musicbox.MUSICBOX_ACTION");
        registerReceiver(mReceiver, filter);

        // Starting the service first means the play, pause and stop broadcasts sent later have
        // something running to handle them.
        Intent service = new Intent(this, MusicService.class);
        startService(service);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must get onCreate with the saved state before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        mapView = (MapView) getView(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // The null check keeps map setup and both requests to one run per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setLogoPosition(1);
            uiSettings.setZoomControlsEnabled(false);
            showLoading();
            // Both requests start without waiting on each other, so their responses can arrive in
            // either order; each only touches its own list.
            requestData();
            updateUI();
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://panda.example/api/travel/detail?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    img = data.optString("img");
                    String mapPath = data.optString("map_path");
                    desc = data.optString("desc");
                    voicePath = data.optString("address_voice_path");//景点简介语音
                    voicePathZh = data.optString("content_voice_path_zh");//景点中文介绍
                    voicePathEn = data.optString("content_voice_path_en");//景点英文介绍
                    String ln = data.optString("lng");
                    // Only an empty value is defaulted to 0.0; any other non-numeric text makes
                    // parseDouble throw a NumberFormatException out of this callback.
                    lng = Double.parseDouble((ln == null || ln.length() == 0) ? "0.0" : ln);
                    String la = data.optString("lat");
                    lat = Double.parseDouble((la == null || la.length() == 0) ? "0.0" : la);
                    String l_lat = data.optString("l_lat");
                    String l_lng = data.optString("l_lng");
                    String r_lat = data.optString("r_lat");
                    String r_lng = data.optString("r_lng");
                    // The two corners of the overlay image; a corner field that is missing or
                    // empty stays 0.
                    double finalLLat = 0, finalLLng = 0, finalRLat = 0, finalRLng = 0;
                    if (!TextUtils.isEmpty(l_lat)) {
                        finalLLat = Double.parseDouble(l_lat);
                    }
                    if (!TextUtils.isEmpty(l_lng)) {
                        finalLLng = Double.parseDouble(l_lng);
                    }
                    if (!TextUtils.isEmpty(r_lat)) {
                        finalRLat = Double.parseDouble(r_lat);
                    }
                    if (!TextUtils.isEmpty(r_lng)) {
                        finalRLng = Double.parseDouble(r_lng);
                    }
                    JSONArray intro = data.optJSONArray("points_intro");//景点
                    // Each points_intro entry becomes a MarkerBean of id, position (0.0 when
                    // absent) and image path.
                    for (int i = 0; i < intro.length(); i++) {
                        JSONObject o = intro.optJSONObject(i);
                        spotData.add(new MarkerBean(o.optInt("id"),
                                o.optDouble("lat", 0.0),
                                o.optDouble("lng", 0.0),
                                o.optString("img")));
                    }

                    /*聚焦*/
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
                    //用图片铺上去,得到图片再得到经纬度
                    double finalFinalLLat = finalLLat;
                    // Effectively final copies, because the anonymous Glide target below cannot
                    // capture the reassigned locals above.
                    double finalFinalLLng = finalLLng;
                    double finalFinalRLat = finalRLat;
                    double finalFinalRLng = finalRLng;
                    // The overlay bitmap loads asynchronously, so the overlay appears only once
                    // the image arrives, and not at all if it fails to load.
                    Glide.with(context).load("https://panda.example" + mapPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The builder grows a box around every included point, so the corner
                            // order does not matter: (30.1, 104.0) and (30.2, 104.1) give the same
                            // bounds either way round.
                            LatLngBounds bounds = new LatLngBounds.Builder()
                                    .include(new LatLng(finalFinalLLat, finalFinalLLng)) // 添加地图覆盖范围的西南点坐标
                                    .include(new LatLng(finalFinalRLat, finalFinalRLng)) // 添加地图覆盖范围的东北点坐标
                                    .build();
                            // The bitmap is stretched to fill the bounds; transparency 0 draws it
                            // fully opaque.
                            aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f)
                                    .transparency(0)
                                    .image(BitmapDescriptorFactory.fromBitmap(resource))
                                    .positionFromBounds(bounds));
                        }
                    });
                    // Sets the track the service will play on the next play command, using the
                    // current language choice.
                    switch (LAN_CHANGE) {
                        case 0:
                            MusicService.path = "https://panda.example" + voicePathZh;
                            break;
                        case 1:
                            MusicService.path = "https://panda.example" + voicePathEn;
                            break;
                    }
                    // The spot image falls back to a placeholder if it fails to load.
                    Glide.with(context).load("https://panda.example" + img).error(R.drawable.icon_img_load_style1)
                            .into(imageView);
                    scenicTitleIntro.setText(title);
                    // Service statics are reset to this spot so other audio screens and
                    // onActivityResult show its title and image.
                    MusicService.img = img;
                    MusicService.title = title;
                    MusicService.current = 0;
                    // Marker taps reach the listener below with the tapped marker's id.
                    markerSpot = new MarkerSpot(aMap, context, spotData, id);
                    markerSpot.setListener(listener);
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                // A failed detail request shows the no-network state.
                noInternet();
            }
        });
    }

    /**
     * A tapped spot marker opens AudioAct with that marker's id as mId.
     */
    private MarkerSpot.OnImageClickListener listener = new MarkerSpot.OnImageClickListener() {
        @Override
        public void onImageClick(String mId) {
            startToAudio(mId, AudioAct.class);
        }
    };

    /**
     * Despite its name, this fetches the toilet list; errors are ignored, leaving restData empty.
     */
    @Override
    public void updateUI() {
        ApiHttp api = new ApiHttp(context);
        api.putUrl("id", id);
        api.putUrl("token", ACache.get(context).getAsString("token"));
        api.getToString("https://panda.example/api/travel/toilet?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    // Each toilet becomes a MarkerBean in the same shape as the spot markers.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        restData.add(new MarkerBean(o.optInt("id"),
                                o.optDouble("lat", 0.0),
                                o.optDouble("lng", 0.0),
                                o.optString("img")));
                    }
                    showCView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {

            }
        });
    }


    @Override
    public void onViewClick(View v) {
        // Shared intent for the cases that only add the spot id.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.scenic_spot_back:
                // Same routing as onBackPressed.
                if (index != null) {
                    intent.putExtra("index", "yc");
                    startActClear(intent, MainActivity.class);
                } else {
                    finish();
                }
                break;

            case R.id.scenic_spot_share: {
                // The title is URI-encoded so spaces and Chinese characters survive in the query
                // string.
                String url = "https://panda.example/home/city/scenicShare?id=" + id + "&title=" + Uri.encode(title);
                ShareUtils.share(context, img, title, desc, url, umShareListener);
            }
            break;
            case R.id.scenic_spot_audio_play:
                audioPlay();
                break;
            // Opens AudioAct with an empty mId, unlike marker taps, which pass the marker id.
            case R.id.scenic_spot_title_intro:
                startToAudio("", AudioAct.class);
                break;
            case R.id.scenic_spot_spots:
                // Clearing first makes a category switch replace the markers on screen instead of
                // stacking them.
                clearMarker();
                // Until the detail response arrives markerSpot is null and the tap does nothing.
                if (markerSpot != null) {
                    markerSpot.addMarkersToMap(spotData);
                }
                break;
            case R.id.scenic_spot_toilet:
                clearMarker();
                // The first tap builds MarkerRest from restData, later taps re-add the same list;
                // if the toilet response has not arrived yet, the list may still be empty.
                if (markerRest == null) {
                    markerRest = new MarkerRest(aMap, context, restData);
                } else {
                    markerRest.addMarkersToMap(restData);
                }
                break;
            case R.id.scenic_spot_interest:
                clickInterest();
                break;
            case R.id.scenic_spot_other_function:
                clickMore();
                break;
            case R.id.scenic_spot_tourist:
                intent.putExtra("id", id);
                startAct(intent, TouringGuideAct.class);
                break;
            case R.id.scenic_spot_explanation:
                startToAudio("", ExplanationListAct.class);
                break;
            case R.id.scenic_spot_ar:
                startAct(ArFullSpotAct.class);
                break;
            // The dialog reports a language change back through onLanChange on this activity.
            case R.id.scenic_function_voice: {//语音导览界面,点击后弹出对话框
                AudioLanDialog lanDialog = new AudioLanDialog(context);
                lanDialog.show();
                lanDialog.setListener(this);
            }
            break;
            case R.id.scenic_function_travel://走四方
                startAct(TravelImageAct.class);
                break;
            // Merchants use cate_id 1 and type "1", local people cate_id 2 and type "2"; cate_id
            // is an int and type a string.
            case R.id.scenic_function_merchant: {//商家
                Intent i = new Intent();
                i.putExtra("cate_id", 1);
                i.putExtra("type", "1");
                startAct(i, LocalTypeAct.class);
            }
            break;
            case R.id.scenic_function_local: {//本地人
                Intent i = new Intent();
                i.putExtra("cate_id", 2);
                i.putExtra("type", "2");
                startAct(i, LocalTypeAct.class);
            }
            break;
            case R.id.scenic_function_line:
                intent.putExtra("id", id);
                startAct(intent, RouteAct.class);
                break;
            case R.id.scenic_spot_travel:
                startAct(SpotWalkAct.class);
                break;
        }
    }

    /**
     * Picks the command from the service's own state and flips the icon at once, without waiting
     * for the service to confirm.
     */
    private void audioPlay() {
        switch (MusicService.STATE) {
            case ConstUtil.STATE_NON:
            case ConstUtil.STATE_PAUSE://暂停状态
            case ConstUtil.STATE_STOP://停止状态
                sendBroadcastToService(ConstUtil.STATE_PLAY);
                scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_pause);
                break;
            case ConstUtil.STATE_PLAY://在播放状态
                sendBroadcastToService(ConstUtil.STATE_PAUSE);
                scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_play_);
                break;
        }
    }

    /**
     * 向后台服务发送广播
     *
     * @param command 命令
     */
    protected void sendBroadcastToService(int command) {
        // Commands go out on a different action from the one MusicBoxReceiver listens on, so this
        // screen never receives its own commands.
        Intent intent = new Intent();
        intent.setAction("com.xmly.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", command);
        sendBroadcast(intent);
    }

    @Override
    public void onLanChange() {//语种改变
        // Stopping first keeps the old-language track from carrying on; the new path takes effect
        // on the next play tap.
        sendBroadcastToService(ConstUtil.STATE_STOP);
        scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_play_);
        switch (LAN_CHANGE) {
            case 0:
                MusicService.path = "https://panda.example" + voicePathZh;
                break;
            case 1:
                MusicService.path = "https://panda.example" + voicePathEn;
                break;
        }
    }

    /**
     * Shows a toast for each share outcome; the start event is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("plat", "platform" + platform);
            Toast.makeText(ScenicSpotAct.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ScenicSpotAct.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Debug.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ScenicSpotAct.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hands all spot data to the next screen; voiceCh and voice both carry the Chinese path. The
     * result comes back through onActivityResult.
     */
    private void startToAudio(String mId, Class clz) {
        Intent intent = new Intent(ScenicSpotAct.this, clz);
        intent.putExtra("id", id);
        intent.putExtra("mId", mId);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("voiceCh", voicePathZh);
        intent.putExtra("voice", voicePathZh);
        intent.putExtra("voiceEn", voicePathEn);
        intent.putExtra("img", img);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The other screen may have played or paused audio, so the icon is re-synced with the
        // service state; any request code is handled the same way.
        switch (MusicService.STATE) {
            case ConstUtil.STATE_PLAY://播放了
                scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_pause);
                isPlaying = true;
                break;
            case ConstUtil.STATE_PAUSE://暂停了
            case ConstUtil.STATE_STOP://停止了
                scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_play_);
                isPlaying = false;
                break;
        }

        //改变标题
        if (!TextUtils.isEmpty(MusicService.title)) {
            scenicTitleIntro.setText(MusicService.title);
        }
        //改变图片
        Glide.with(context).load("https://panda.example" + MusicService.img).error(R.drawable.icon_img_load_style1).into(imageView);

    }

    private void clearMarker() {
        // Removes the markers currently on screen one by one, then asks the map to redraw.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        aMap.postInvalidate();
    }

    /**
     * The first tap shows the spot and toilet buttons and swaps in a delete icon with no text; the
     * next tap collapses them through interestTrue.
     */
    private void clickInterest() {
        if (isInterestClick) {
            interestTrue();
        } else {
            scenicSpots.setVisibility(View.VISIBLE);
            scenicToilet.setVisibility(View.VISIBLE);
            scenicInterest.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_scenic_delete);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            scenicInterest.setCompoundDrawables(null, drawable, null, null);
            isInterestClick = true;
        }
    }

    /**
     * Puts the interest group back to collapsed: buttons hidden, label and icon restored, flag
     * cleared.
     */
    private void interestTrue() {
        scenicSpots.setVisibility(View.GONE);
        scenicToilet.setVisibility(View.GONE);
        scenicInterest.setText(getResources().getString(R.string.scenic_spot_interest_classification));//标签分类
        Drawable drawable = getResources().getDrawable(R.drawable.icon_scenic_interest);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        scenicInterest.setCompoundDrawables(null, drawable, null, null);
        isInterestClick = false;
    }

    /**
     * Toggles the function panel; opening it also collapses the interest group, so the two are
     * never expanded together.
     */
    private void clickMore() {
        if (isMoreClick) {
            scenicLayoutFunction.setVisibility(View.GONE);
            scenicFunction.setText(getResources().getString(R.string.scenic_spot_function_open));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_scenic_function_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            scenicFunction.setCompoundDrawables(null, drawable, null, null);
            isMoreClick = false;
        } else {
            scenicLayoutFunction.setVisibility(View.VISIBLE);
            scenicFunction.setText(getResources().getString(R.string.scenic_spot_function_close));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_scenic_function_close);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            scenicFunction.setCompoundDrawables(null, drawable, null, null);
            isMoreClick = true;

            if (isInterestClick) {
                interestTrue();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The receiver and playback belong to this screen, so leaving it unregisters the receiver
        // and stops the audio.
        unregisterReceiver(mReceiver);
        sendBroadcastToService(ConstUtil.STATE_STOP);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same routing as the back button in onViewClick.
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("index", "yc");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    /**
     * 接受后台服务的广播
     */
    private MusicBoxReceiver mReceiver;

    /**
     * Only the isComplete flag is read; when it is true, the icon goes back to play.
     */
    class MusicBoxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isComplete = intent.getBooleanExtra("isComplete", false);
            if (isComplete) {
                //当前音乐播放完成时，改变播放图标
                scenicAudioPlay.setImageResource(R.drawable.icon_scenic_list_play_);//播放
            }
        }
    }
}
