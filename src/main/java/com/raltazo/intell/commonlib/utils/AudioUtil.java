package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of the music stream, which the robot's speech and media play on.
 */
public class AudioUtil {

    private static final int STREAM = AudioManager.STREAM_MUSIC;

    private AudioUtil() {
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(STREAM);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager am = audio(context);
        int max = am.getStreamMaxVolume(STREAM);
        am.setStreamVolume(STREAM, Math.max(0, Math.min(volume, max)), 0);
    }

    public static boolean isMaxVolume(Context context) {
        AudioManager am = audio(context);
        return am.getStreamVolume(STREAM) >= am.getStreamMaxVolume(STREAM);
    }

    /**
     * One step up; stays at the maximum.
     */
    public static void setVolumeUp(Context context) {
        setVolume(context, audio(context).getStreamVolume(STREAM) + 1);
    }

    /**
     * One step down; stays at 0.
     */
    public static void setVolumeDown(Context context) {
        setVolume(context, audio(context).getStreamVolume(STREAM) - 1);
    }
}
