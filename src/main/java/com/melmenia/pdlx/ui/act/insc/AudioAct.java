/*
 * Plays guide audio for one entry and for the entries the server lists with it, driving a shared
 * MusicService through static fields and broadcasts. initView registers a receiver for the
 * service's updates and starts the service. initData reads the launching Intent's extras, and
 * requestData builds mData with the launch entry at position 0 followed by the fetched ones.
 * Selecting an entry writes MusicService.current, STATE and path, then audioPlay sends a play or
 * pause control broadcast. The receiver passes completion and elapsed time back to the header, and
 * onDestroy unregisters it.
 */
package com.melmenia.pdlx.ui.act.insc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.aextreme.afinal.view.CircleImageView;
import com.melmenia.pdlx.R;
import com.melmenia.pdlx.adapter.AudioAdapter;
import com.melmenia.pdlx.audio.ConstUtil;
import com.melmenia.pdlx.audio.MusicService;
import com.melmenia.pdlx.bean.AudioBean;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.utils.http.ApiCallback;
import com.melmenia.pdlx.utils.http.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioAct extends BaseAct implements AudioAdapter.OnItemClickListener {
    private ImageView audioOpen;
    private ScrollView scrollView;
    private TextView audioContent;
    private ImageView imageViewBg;
    private CircleImageView imageView;
    private ImageView audioPlay;
    private TextView audioTitle, audioTime;
    private RecyclerView mListView;
    /**
     * Public and static so code outside this activity can reach the progress bar; each run of
     * initView reassigns it.
     */
    public static SeekBar seekBar;
    private List<AudioBean> mData = new ArrayList<>();
    private AudioAdapter adapter;
    private boolean isOpen;
    private int lastP;
    private String id, mId, title, desc, voice, voiceEn, img;
    /**
     * Registered in initView and unregistered in onDestroy, so it receives service updates only
     * while this screen exists.
     */
    private MusicBoxReceiver mReceiver;//广播接收

    @Override
    public int initLayoutId() {
        return R.layout.act_audio;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.audio_back);
        audioOpen = (ImageView) getViewAndClick(R.id.audio_open_intro);
        imageViewBg = (ImageView) getView(R.id.audio_bg);
        scrollView = (ScrollView) getView(R.id.audio_scroll_view);
        audioContent = (TextView) getView(R.id.audio_tv_content);
        imageView = (CircleImageView) getView(R.id.audio_circle_view);
        audioPlay = (ImageView) getViewAndClick(R.id.audio_play);
        audioTitle = (TextView) getView(R.id.audio_title);
        audioTime = (TextView) getView(R.id.audio_time);
        mListView = (RecyclerView) getView(R.id.audio_list_view);
        seekBar = (SeekBar) getView(R.id.audio_progress);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(manager);

        seekBar.setOnSeekBarChangeListener(barChange);

        mReceiver = new MusicBoxReceiver();
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter.addAction("com.xmly.musicbox.MUSICBOX_ACTION");
        // 注册BroadcastReceiver
        registerReceiver(mReceiver, filter);
        //启动服务
        Intent intent = new Intent(context, MusicService.class);
        startService(intent);
        MusicService.isFirst = true;
    }

    private SeekBar.OnSeekBarChangeListener barChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any progress change, whether from the user or set by code, clears
            // MusicService.isChanging; the start and stop tracking callbacks do nothing.
            MusicService.isChanging = false;
        }
    };

    @Override
    public void initData() {
        // Each extra is null when the launcher did not supply it; id must be a decimal integer
        // string because requestData parses it with Integer.parseInt.
        id = getIntent().getStringExtra("id");
        mId = getIntent().getStringExtra("mId");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        voice = getIntent().getStringExtra("voice");
        voiceEn = getIntent().getStringExtra("voiceEn");
        img = getIntent().getStringExtra("img");
        Debug.e("---------id--->" + id);
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.getToString("https://app.example/api/travel/intro?", this, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {

                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    List<AudioBean.Voices> introVoices = new ArrayList<>();
                    // Position 0 is the entry that launched this screen. Its two voices come from
                    // the Intent, with voice at index 0 and voiceEn at index 1, the order
                    // startPlay selects by language. The -1 values mark that these voices have no
                    // server id or type.
                    introVoices.add(new AudioBean.Voices(-1, -1, voice));
                    introVoices.add(new AudioBean.Voices(-1, -1, voiceEn));
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric id,
                    // and the JSONException handler below does not catch it.
                    mData.add(new AudioBean(Integer.parseInt(id), title, desc, img, introVoices, false));
                    // Server entries are appended after the launch entry, so the row at data index
                    // k lands at mData position k + 1; a missing data array leaves only the launch
                    // entry.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        int id = o.optInt("id");
                        String title = o.optString("title");
                        String desc = o.optString("desc");
                        String img = o.optString("img");

                        JSONArray v = o.optJSONArray("voices");
                        List<AudioBean.Voices> voicesList = new ArrayList<>();
                        // Each entry is expected to carry a voices array; startPlay later reads
                        // index 0 or 1 of the list built here.
                        for (int j = 0; j < v.length(); j++) {
                            JSONObject o1 = v.optJSONObject(j);
                            int id1 = o1.optInt("id");
                            int type = o1.optInt("type");
                            String path = o1.optString("path");
                            voicesList.add(new AudioBean.Voices(id1, type, path));
                        }

                        mData.add(new AudioBean(id, title, desc, img, voicesList, false));
                    }

                } catch (JSONException e) {
                    // Entries added before a parse error stay in mData.
                    e.printStackTrace();
                }

                // The adapter is created on the first success and only notified afterwards; mData
                // is appended to and never cleared, so each success adds another full set of
                // entries.
                if (adapter == null) {
                    adapter = new AudioAdapter(mData);
                    adapter.setListener(AudioAct.this);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The guide named by mId (a map point or a list row) becomes the current one.
                for (int i = 1; i < mData.size(); i++) {
                    // Matching starts at 1, so the launch entry at position 0 is never selected
                    // here. Each matching position calls onItemClickListener, which switches
                    // current and starts playback.
                    if ((mData.get(i).getId() + "").equals(mId)) onItemClickListener(i);
                }
                // MusicService.current is static and indexes mData; a value left from a longer list
                // falls back to position 0, which exists once parsing gets past the intro entry.
                int cur = MusicService.current < mData.size() ? MusicService.current : 0;
                // Shows the current entry in the title, description, background and circle image,
                // then scrolls the horizontal list to it.
                audioTitle.setText(mData.get(cur).getTitle());
                audioContent.setText(mData.get(cur).getDesc());
                setImg(cur, imageViewBg);
                setImg(cur, imageView);
                mListView.scrollToPosition(cur);
                // 291: currently playing
                if (MusicService.STATE == ConstUtil.STATE_PLAY) {
                    // Only the pause icon is set here; for any other state the button keeps its
                    // layout default.
                    audioPlay.setImageResource(R.drawable.icon_scenic_list_pause);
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
            case R.id.audio_back:
                finish();
                break;
            case R.id.audio_open_intro:
                openContent();
                break;
            case R.id.audio_play:
                audioPlay();
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // Tapping the current item does nothing. Tapping another item updates the header and
        // current and plays that item from its start, as the explanation list does.
        if (MusicService.current != position) {
            audioTitle.setText(mData.get(position).getTitle());
            audioContent.setText(mData.get(position).getDesc());
            setImg(position, imageViewBg);
            setImg(position, imageView);
            // current must be set before startPlay, which reads it to choose the voice path. STATE
            // is forced to STATE_STOP so that audioPlay takes its play branch even when another
            // entry was playing.
            MusicService.current = position;
            MusicService.STATE = ConstUtil.STATE_STOP;
            startPlay();
            MusicService.title = mData.get(position).getTitle();
            MusicService.img = mData.get(position).getImg();
        }
    }

    private void startPlay() {
        // LAN_CHANGE 0 picks voice index 0 and 1 picks index 1, so at current 0 with LAN_CHANGE 1
        // the path is the host prefix plus voiceEn. Any other value leaves MusicService.path
        // unchanged, so the previous path is requested.
        if (ScenicSpotAct.LAN_CHANGE == 0) {
            MusicService.path = "http://app.example" + mData.get(MusicService.current).getVoices().get(0).getPath();
        } else if (ScenicSpotAct.LAN_CHANGE == 1) {
            MusicService.path = "http://app.example" + mData.get(MusicService.current).getVoices().get(1).getPath();
        }
        audioPlay();
    }

    /**
     * 播放暂停
     */
    private void audioPlay() {
        // The icon shows what the next tap will do. STATE is only read here; the value a later
        // call sees depends on whatever writes MusicService.STATE next.
        switch (MusicService.STATE) {
            // stopped, paused or continued: request playback
            case ConstUtil.STATE_NON:
            case ConstUtil.STATE_PAUSE:
            case ConstUtil.STATE_STOP:
                audioPlay.setImageResource(R.drawable.icon_scenic_list_pause);
                sendBroadcastToService(ConstUtil.STATE_PLAY);
                break;
            // playing: request pause
            case ConstUtil.STATE_PLAY:
                audioPlay.setImageResource(R.drawable.icon_scenic_list_play_);
                sendBroadcastToService(ConstUtil.STATE_PAUSE);
                break;

            default:
                break;
        }
    }

    /**
     * Controls the service by broadcast instead of a direct call; control carries a ConstUtil
     * state code, either STATE_PLAY or STATE_PAUSE as sent from audioPlay.
     */
    protected void sendBroadcastToService(int control) {
        Intent intent = new Intent();
        intent.setAction("com.xmly.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        sendBroadcast(intent);
    }

    /**
     * Image paths are joined to the host prefix before loading; a failed load shows the
     * placeholder drawable.
     */
    private void setImg(int position, ImageView view) {
        Glide.with(context)
                .load("http://app.example" + mData.get(position).getImg())
                .error(R.drawable.icon_img_load_style1)
                .into(view);
    }

    /**
     * isOpen starts false, so the first tap shows the intro text and switches the icon to its
     * close form, and the next tap hides it again.
     */
    private void openContent() {
        if (isOpen) {
            audioOpen.setImageResource(R.drawable.icon_scenic_function_open);
            scrollView.setVisibility(View.GONE);
            isOpen = false;
        } else {
            audioOpen.setImageResource(R.drawable.icon_scenic_function_close);
            scrollView.setVisibility(View.VISIBLE);
            isOpen = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    /**
     * 广播接收
     */
    class MusicBoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isComplete defaults to false, so only broadcasts that set it switch the icon back to
            // play. Every broadcast overwrites the time text, and a missing time extra gives null.
            boolean isComplete = intent.getBooleanExtra("isComplete", false);
            if (isComplete) {
                audioPlay.setImageResource(R.drawable.icon_scenic_list_play_);
            }
            String time = intent.getStringExtra("time");
            audioTime.setText(time);
        }
    }
}
