/*
 * Plays one audio track in a background service, steered by broadcasts on MUSICSERVICE_ACTION that
 * carry an int "control" extra. The current state lives in the static STATE, and the track to load
 * is read from the static path. A successful load starts a one-second Timer whose ticks go through
 * handler. Each tick scales the playback position onto AudioAct.seekBar, and the first tick after
 * a load broadcasts the track length on MUSICBOX_ACTION. Completion also broadcasts on
 * MUSICBOX_ACTION, and the player must exist, so onCreate has to run before any command arrives.
 */
package com.melmenia.pdlx.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melmenia.aextreme.afinal.utils.Debug;
import com.melmenia.pdlx.ui.act.insc.AudioAct;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {
    /**
     * Static so other classes can reach it; created in onCreate and released in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    Timer mTimer;
    TimerTask timerTask;
    TimerTask mTimerTask;
    /**
     * Guards mTimer.cancel(), so each fresh load replaces the previous Timer instead of adding a
     * second ticking one.
     */
    boolean isTimerRunning = false;
    MusicServiceReceiver mReceiver;
    public static boolean isChanging = false;
    /**
     * Read by prepareAndPlay on every PLAY that is not a resume, so it must hold the track before
     * that command is sent.
     */
    public static String path = "";
    public static int current = 0;
    public static String title = "";
    public static String img = "";
    /**
     * PLAY, PAUSE and STOP are assigned here, and NON again at destroy. NON means no track has
     * been prepared yet.
     */
    public static int STATE = ConstUtil.STATE_NON;
    /**
     * Set true on each successful load and cleared by the first tick, so the length broadcast goes
     * out once per track.
     */
    public static boolean isFirst = true;//标记广播 监听类型

    @Override
    public void onCreate() {
        super.onCreate();
        // Commands arrive only through this receiver; it is unregistered first thing in onDestroy.
        mReceiver = new MusicServiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstUtil.MUSICSERVICE_ACTION);
        registerReceiver(mReceiver, intentFilter);

        mediaPlayer = new MediaPlayer();
        // Completion reports "00:00" and sets STOP, so the next PLAY reloads path from the start
        // instead of resuming.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent();
                intent.putExtra("isComplete", true);
                intent.putExtra("time", "00:00");
                intent.setAction(ConstUtil.MUSICBOX_ACTION);
                sendBroadcast(intent);
                mediaPlayer.stop();
                STATE = ConstUtil.STATE_STOP;
            }
        });
    }

    /**
     * Lets go of the receiver, the timer and the player. STATE goes back to NON, as no track is
     * prepared any more.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        if (isTimerRunning) {
            mTimer.cancel();
            isTimerRunning = false;
        }
        // Runs after the timer is cancelled, so no queued tick can read the player once it has
        // been released below.
        handler.removeMessages(0);
        mediaPlayer.release();
        STATE = ConstUtil.STATE_NON;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is driven by broadcasts only.
        return null;
    }

    /**
     * Each command checks STATE first, so repeated or out-of-order commands are ignored rather
     * than sent to the player in an invalid state.
     */
    class MusicServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no case, so the broadcast is dropped; SEEK
            // and NON codes are not handled either.
            int control = intent.getIntExtra("control", -1);
            switch (control) {
                case ConstUtil.STATE_PLAY:
                    // Resuming from pause keeps the position. Any other non-playing state reloads
                    // path from the start; a path that fails to load leaves STATE at STOP. PLAY
                    // while already playing changes nothing.
                    if (STATE == ConstUtil.STATE_PAUSE) {
                        mediaPlayer.start();
                    } else if (STATE != ConstUtil.STATE_PLAY && !prepareAndPlay()) {
                        STATE = ConstUtil.STATE_STOP;
                        break;
                    }
                    STATE = ConstUtil.STATE_PLAY;
                    break;
                case ConstUtil.STATE_PAUSE:
                    // PAUSE only acts while playing; in any other state it does nothing.
                    if (STATE == ConstUtil.STATE_PLAY) {
                        mediaPlayer.pause();
                        STATE = ConstUtil.STATE_PAUSE;
                    }
                    break;
                case ConstUtil.STATE_STOP:
                    // STOP is ignored unless a track is playing or paused; cancelling timerTask
                    // ends the ticks for this track.
                    if (STATE == ConstUtil.STATE_PLAY || STATE == ConstUtil.STATE_PAUSE) {
                        mediaPlayer.stop();
                        timerTask.cancel();
                        STATE = ConstUtil.STATE_STOP;
                    }
                    break;
            }
        }
    }


    //播放音乐用
    protected boolean prepareAndPlay() {
        // Stops the previous track's timer before loading, so only one task ever feeds the seek
        // bar.
        if (isTimerRunning) {
            mTimer.cancel();
            isTimerRunning = false;
        }
        try {
            // A failed load is logged and returns false before the timer starts.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        MusicService.isFirst = true;
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips the tick while the screen has no seek bar, playback is paused, or the user
                // is holding the thumb, so a drag is not overwritten.
                if (mediaPlayer != null && AudioAct.seekBar != null) {
                    if (mediaPlayer.isPlaying() && !AudioAct.seekBar.isPressed()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        // First tick runs at once, then every 1000 ms.
        mTimer.schedule(timerTask, 0, 1000);
        isTimerRunning = true;
        return true;
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            long time = mediaPlayer.getCurrentPosition();
            long total = mediaPlayer.getDuration();
            // Guards against dividing by a duration that is not known yet; the product uses long,
            // so it cannot overflow int. Example: max 100, time 90000, total 180000 gives
            // 100*90000/180000 = 50.
            if (total > 0) {
                long progress = AudioAct.seekBar.getMax() * time / total;
                AudioAct.seekBar.setProgress((int) progress);
                if (MusicService.isFirst) {
                    MusicService.isFirst = false;
                    String time2 = getMusicTime();
                    Debug.e("-----musicTime-->" + time2);
                    Intent intent = new Intent();
                    intent.putExtra("time", time2);
                    intent.setAction(ConstUtil.MUSICBOX_ACTION);
                    sendBroadcast(intent);
                }
            }
            return true;
        }

    });
    public String getMusicTime(){
        // Truncates the duration to whole seconds. Example: 185500 ms gives 185 s, so mm 3 and ss
        // 5, which yields "3:05"; minutes are not padded or split into hours.
        int time = mediaPlayer.getDuration()/1000;
        int mm=time/60;
        int ss = time%60;
        String ssStr;

        // Pads single-digit seconds to two digits.
        if(ss>=0&&ss<10){//处理长度值
            ssStr="0"+ss;
        }else{
            ssStr=ss+"";
        }
        return mm+":"+ssStr;
    }
}
