/*
 * Lists the audio explanations of a scenic area and controls their playback. mData starts with an
 * entry built from the intent extras for the area itself, followed by the items returned by the
 * intro API. Playback state is held in static fields of MusicService (STATE, current, path, title,
 * img), and current is used as an mData index. The activity drives the service by broadcasting a
 * control code and listens for completion broadcasts to clear the playing flags. Row taps open
 * AudioAct, and on return the playing flag of the current entry is resynced with
 * MusicService.STATE.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.utils.MyToast;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.ExListAdapter;
import com.melmenia.pdlx.audio.ConstUtil;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.bean.AudioBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;
import com.melmenia.pdlx.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲解列表
 */
public class ExplanationListAct extends BaseAct implements ExListAdapter.OnListClickListener {
    private XRecyclerView mListView;
    private ExListAdapter adapter;
    /**
     * Index 0 is always the area entry added first in onSuccess; API items follow in response
     * order.
     */
    private List<AudioBean> mData = new ArrayList<>();
    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired.
     */
    private MusicBoxReceiver mReceiver;
    /**
     * Sent as the page parameter. Nothing in this class changes it from 1.
     */
    int page = 1;
    //景区id
    private String id;
    //讲解id
    private String mId;
    private String title;
    private String desc;
    private String voice;
    private String voiceEn;
    private String img;

    /**
     * Empty-state view, shown when the API returns no items or the request fails.
     */
    private RelativeLayout layout;

    @Override
    public int initLayoutId() {
        return R.layout.act_explanation_list;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.yc_title);
        setTitle(getIntent().getStringExtra("title"));
        mListView = (XRecyclerView) getView(R.id.list_view);
        layout = (RelativeLayout) getView(R.id.layout1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        // Pull refresh and load-more are both off, so the list fills only from requestData.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(false);
        mReceiver = new MusicBoxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xmly.musicbox.MUSICBOX_ACTION");
        // Listens for the completion broadcast handled by MusicBoxReceiver.
        registerReceiver(mReceiver, filter);
        Intent mezIntent = new Intent(context, MusicService.class);
        // Starts MusicService so that the control broadcasts sent later have a service to reach.
        startService(mezIntent);
        showLoading();
    }

    @Override
    public void initData() {
        // These extras are read here, and requestData depends on id, so they must be set before
        // the request is sent.
        id = getIntent().getStringExtra("id");
        mId = getIntent().getStringExtra("mId");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        voice = getIntent().getStringExtra("voiceCh");
        voiceEn = getIntent().getStringExtra("voiceEn");
        img = getIntent().getStringExtra("img");
        Debug.e("---------id--->" + id);
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp api = new ApiHttp(context);
        api.putUrl("id", id);
        api.putUrl("page", page+"");
        api.putUrl("token", ACache.get(context).getAsString("token"));
        api.getToString("https://app.example/api/travel/intro?", this, new ApiCallback() {

            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.optJSONArray("data");
                    // A missing data array is handled like an empty one, so the area entry is
                    // still added.
                    if (array == null) array = new JSONArray();

                    // The area entry gets placeholder ids of -1, with Chinese audio at index 0 and
                    // English at index 1. This matches the indexes that startPlay picks by
                    // language.
                    List<AudioBean.Voices> voicesss = new ArrayList<AudioBean.Voices>();
                    voicesss.add(new AudioBean.Voices(-1, -1, voice));
                    voicesss.add(new AudioBean.Voices(-1, -1, voiceEn));
                    // The area entry's id is the intent's id parsed as an int.
                    mData.add(new AudioBean(Integer.parseInt(id), title, desc, img, voicesss, false));

                    // The empty view depends only on the API items; the area entry above does not
                    // count toward it.
                    if (array.length() == 0) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                    // The no-more-data toast shows only when a page after the first comes back
                    // empty.
                    if (array.length() == 0 && page != 1) {
                        MyToast.show(context, getString(R.string.no_more_data));
                    }

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.optJSONObject(j);
                        // These locals shadow the fields of the same names, so the fields keep the
                        // area values for the header entry.
                        int id = object.optInt("id");
                        String title = object.optString("title");
                        String desc = object.optString("desc");
                        String img = object.optString("img");
                        JSONArray voicess = object.optJSONArray("voices");
                        List<AudioBean.Voices> voices = new ArrayList<AudioBean.Voices>();
                        // Voices are kept in server order, and startPlay reads index 0 or 1 of
                        // this list by language.
                        for (int i = 0; i < voicess.length(); i++) {
                            JSONObject object2 = voicess.optJSONObject(i);
                            int id2 = object2.optInt("id");
                            int type = object2.optInt("type");
                            String path = object2.optString("path");
                            voices.add(new AudioBean.Voices(id2, type, path));
                        }

                        mData.add(new AudioBean(id, title, desc, img, voices, false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // 291: playing
                if (MusicService.STATE == ConstUtil.STATE_PLAY && MusicService.current >= 0
                        && MusicService.current < mData.size()
                        && TextUtils.equals(MusicService.title, mData.get(MusicService.current).getTitle())) {
                    // MusicService.current indexes mData, so the playing flag is restored on the
                    // same entry after a reload when that entry is the one playing.
                    mData.get(MusicService.current).setPlaying(true);
                }

                // The adapter is created on the first response and only refreshed afterwards, so
                // it shares mData by reference.
                if (adapter == null) {
                    adapter = new ExListAdapter(mData);
                    adapter.setListener(ExplanationListAct.this);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Scrolls to the entry whose id matches mId. If several entries match, the last
                // one wins; if mId equals the area id, the header entry matches.
                if (!TextUtils.isEmpty(mId)) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mId.equals(mData.get(i).getId() + "")) {
                            mListView.scrollToPosition(i);
                        }
                    }
                }
                showCView();
            }

            // On failure, only the empty view and content are shown. mData is left unchanged.
            @Override
            public void onError(String errors) {
                layout.setVisibility(View.VISIBLE);
                showCView();
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClickListener(int position) {
        // The list position is one above the mData index, so position 1 opens mData[0], the area
        // entry.
        int index = position - 1;
        Intent intent = new Intent(this, AudioAct.class);
        intent.putExtra("id", id);
        intent.putExtra("mId", mData.get(index).getId() + "");
        intent.putExtra("title", mData.get(index).getTitle());
        intent.putExtra("desc", mData.get(index).getDesc());
        // The area entry passes the voiceCh extra directly. Other entries pass their first voice
        // path.
        if (index == 0) {
            intent.putExtra("voice", voice);
        } else {
            intent.putExtra("voice", mData.get(index).getVoices().get(0).getPath());
        }
        intent.putExtra("img", mData.get(index).getImg());
        // Request code 200. onActivityResult resyncs the playing flag whatever code or result
        // comes back.
        startActivityForResult(intent, 200);
    }


    /**
     * Here the position is used directly as an mData index and compared with MusicService.current.
     * The same row toggles between play and pause, and a stopped or idle row starts again. Another
     * row clears every flag, sets current, and starts playing it.
     */
    @Override
    public void onAudioPlay(int position) {
        Debug.e("----------position--->" + position);
        if (MusicService.current == position) {
            switch (MusicService.STATE) {
                case ConstUtil.STATE_PAUSE:
                    mData.get(position).setPlaying(true);
                    sendBroadcastToService(ConstUtil.STATE_PLAY);
                    break;
                case ConstUtil.STATE_PLAY:
                    mData.get(position).setPlaying(false);
                    sendBroadcastToService(ConstUtil.STATE_PAUSE);
                    break;
                case ConstUtil.STATE_NON:
                case ConstUtil.STATE_STOP:
                    startPlay();
                    break;
            }
        } else {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setPlaying(false);
            }
            adapter.notifyDataSetChanged();

            // Marks the previous track as stopped before current moves to the new position.
            if (MusicService.STATE != ConstUtil.STATE_STOP) {
                MusicService.STATE = ConstUtil.STATE_STOP;
            }
            MusicService.current = position;
            startPlay();
            // Title and image are stored after the play broadcast. requestData compares this title
            // to restore the playing flag after a reload.
            MusicService.title = mData.get(position).getTitle();
            MusicService.img = mData.get(position).getImg();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds an absolute audio URL by prefixing the host to the stored relative path. For example,
     * LAN_CHANGE 1 picks voices[1], the English track. A LAN_CHANGE value other than 0 or 1 leaves
     * MusicService.path as it was. The path is assigned before the PLAY broadcast is sent.
     */
    private void startPlay() {

        if (ScenicSpotAct.LAN_CHANGE == 0) {//中文
            MusicService.path = "http://app.example" + mData.get(MusicService.current).getVoices().get(0).getPath();
        } else if (ScenicSpotAct.LAN_CHANGE == 1) {//英文
            MusicService.path = "http://app.example" + mData.get(MusicService.current).getVoices().get(1).getPath();
        }
        mData.get(MusicService.current).setPlaying(true);
        sendBroadcastToService(ConstUtil.STATE_PLAY);
    }

    /**
     * Sends a MUSICSERVICE_ACTION broadcast whose "control" extra carries one of the ConstUtil
     * state codes.
     */
    protected void sendBroadcastToService(int control) {
        Intent mezIntent = new Intent();
        mezIntent.setAction("com.xmly.musicbox.MUSICSERVICE_ACTION");
        mezIntent.putExtra("control", control);
        sendBroadcast(mezIntent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets the current entry's flag from the service state as it is now. PLAY sets the flag,
        // and pause, idle and stop all clear it.
        switch (MusicService.STATE) {
            case ConstUtil.STATE_PAUSE:
            case ConstUtil.STATE_NON:
            case ConstUtil.STATE_STOP:
                mData.get(MusicService.current).setPlaying(false);
                break;
            case ConstUtil.STATE_PLAY:
                mData.get(MusicService.current).setPlaying(true);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView.
        unregisterReceiver(mReceiver);
    }

    /**
     * Handles MUSICBOX_ACTION broadcasts. Only those with isComplete true clear every playing flag
     * and refresh the list; all others are ignored.
     */
    class MusicBoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isComplete = intent.getBooleanExtra("isComplete", false);
            if (isComplete) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setPlaying(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


}
