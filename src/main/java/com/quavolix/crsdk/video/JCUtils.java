/*
 * Player helpers: a cached AudioManager, a mute check on the music stream, and minutes:seconds
 * formatting of a time in milliseconds.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放器的工具方法
 */
public class JCUtils {
    /**
     * The AudioManager is cached from the application context on the first getAudioManager call.
     */
    private static AudioManager audioManager;

    public static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * 音乐流是否静音
     */
    public static boolean getMuteState() {
        try {
            // Until getAudioManager has been called once, this reports not muted.
            return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 毫秒转为 分:秒
     */
    public static String stringForTime(int timeMs) {
        // Zero or a negative time shows "00:00".
        if (timeMs <= 0) {
            return "00:00";
        }
        // 125000 ms is 125 s, which shows "02:05"; minutes are not capped, so 3725000 ms shows
        // "62:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
