package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays sounds and media, one MediaPlayer per {@link #play} call. Each play ends exactly once
 * with {@link MediaPlayCallback#onFinish()}: at its end, on an error, or when {@link #stopAll()}
 * stops it, so a caller waiting for the end is always released. isPlaying, pause and start act
 * on the newest player still running.
 */
public class MediaPlayUtil {

    private static final String TAG = "MediaPlayUtil";

    private static final List<Player> sPlayers = new ArrayList<>();

    private MediaPlayUtil() {
    }

    public interface MediaPlayCallback {

        /**
         * The sound has started.
         */
        void onStart();

        /**
         * The sound has ended, failed or been stopped.
         */
        void onFinish();
    }

    /**
     * Makes play URLs for raw resources.
     */
    public static class MediaUrlParser {

        /**
         * @return "android.resource://&lt;package&gt;/&lt;resId&gt;"
         */
        public static String from(Context context, int resId) {
            return "android.resource://" + context.getPackageName() + "/" + resId;
        }
    }

    private static class Player {
        final MediaPlayer mediaPlayer;
        final MediaPlayCallback callback;
        volatile boolean prepared;

        Player(MediaPlayer mediaPlayer, MediaPlayCallback callback) {
            this.mediaPlayer = mediaPlayer;
            this.callback = callback;
        }
    }

    /**
     * Starts playing url (an http(s) URL, a file path or an android.resource URI) once it is
     * prepared; other sounds keep playing.
     */
    public static void play(Context context, String url, MediaPlayCallback callback) {
        LogTool.d(TAG, "play " + url);
        final Player player = new Player(new MediaPlayer(), callback);
        synchronized (sPlayers) {
            sPlayers.add(player);
        }
        MediaPlayer mp = player.mediaPlayer;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!isActive(player)) {
                    return;
                }
                player.prepared = true;
                mediaPlayer.start();
                if (player.callback != null) {
                    player.callback.onStart();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish(player, false);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogTool.e(TAG, "error what=" + what + " extra=" + extra);
                finish(player, false);
                return true;
            }
        });
        try {
            if (url.startsWith("android.resource") || url.startsWith("content:")) {
                mp.setDataSource(context, Uri.parse(url));
            } else {
                mp.setDataSource(url);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            LogTool.e(TAG, "cannot play " + url + ": " + e);
            finish(player, false);
        }
    }

    /**
     * Stops every sound; each one's onFinish is called.
     */
    public static void stopAll() {
        List<Player> players;
        synchronized (sPlayers) {
            players = new ArrayList<>(sPlayers);
        }
        for (Player player : players) {
            finish(player, true);
        }
    }

    public static boolean isPlaying() {
        Player player = current();
        try {
            return player != null && player.prepared && player.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void pause() {
        Player player = current();
        try {
            if (player != null && player.prepared && player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            LogTool.e(TAG, "pause: " + e);
        }
    }

    /**
     * Resumes the newest sound after {@link #pause()}; nothing when there is none.
     */
    public static void start() {
        Player player = current();
        try {
            if (player != null && player.prepared && !player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            LogTool.e(TAG, "start: " + e);
        }
    }

    private static Player current() {
        synchronized (sPlayers) {
            return sPlayers.isEmpty() ? null : sPlayers.get(sPlayers.size() - 1);
        }
    }

    private static boolean isActive(Player player) {
        synchronized (sPlayers) {
            return sPlayers.contains(player);
        }
    }

    private static void finish(Player player, boolean stop) {
        synchronized (sPlayers) {
            if (!sPlayers.remove(player)) {
                return;
            }
        }
        try {
            if (stop && player.prepared) {
                player.mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogTool.e(TAG, "stop: " + e);
        }
        player.mediaPlayer.release();
        if (player.callback != null) {
            player.callback.onFinish();
        }
    }
}
