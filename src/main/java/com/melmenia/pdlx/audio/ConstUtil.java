/*
 * Shared constants for the audio player: the two broadcast actions that link the player service
 * with its screen, and the int codes used both as player state and as "control" command values.
 */
package com.melmenia.pdlx.audio;

public class ConstUtil {

    public static final String MUSICBOX_ACTION = "com.xmly.musicbox.MUSICBOX_ACTION";//注册广播 通知文件时长
    public static final String MUSICSERVICE_ACTION = "com.xmly.musicbox.MUSICSERVICE_ACTION";//注册广播 接收播放命令


    public static final int STATE_NON = 0X122;
    public static final int STATE_PLAY = 0X123;
    public static final int STATE_PAUSE = 0X124;
    public static final int STATE_STOP = 0X125;
    public static final int STATE_SEEK = 0X126;
}
