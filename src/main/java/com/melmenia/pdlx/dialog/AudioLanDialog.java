/*
 * Two-choice sheet for the audio-guide language. The chosen index goes into a static field of
 * ScenicSpotAct, so every screen that reads that field sees the choice. The listener is told only
 * that something changed and must read the field itself.
 */
package com.melmenia.pdlx.dialog;

import android.content.Context;

import com.melmenia.pdlx.ui.act.insc.ScenicSpotAct;

/**
 * 语音导览的语种选择：写入 ScenicSpotAct.LAN_CHANGE（0 中文，1 英文）后回调 onLanChange()。
 */
public class AudioLanDialog extends ChoiceDialog {

    public interface OnLanChangeListener {
        void onLanChange();
    }

    private OnLanChangeListener listener;

    public AudioLanDialog(Context context) {
        super(context, "中文", "English");
    }

    public void setListener(OnLanChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(int which) {
        ScenicSpotAct.LAN_CHANGE = which;
        if (listener != null) {
            listener.onLanChange();
        }
    }
}
