/*
 * Wraps one Android MediaPlayer as a process-wide singleton that plays tracks from an album's item
 * list and pushes a MusicInfo snapshot to a single OnChangeListener after each state change. play
 * resets the player and prepares the URL asynchronously; onPrepared then starts playback and
 * reports. onCompletion picks the next track according to the current mode. The playlist position
 * is worked out each time by looking up the current track in the list, so previous, next and the
 * reported position all depend on that track being found. A listener must be registered before
 * resume, pause, setMode, getRealState or a prepared track can report, since each of them calls
 * it.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.media.MediaPlayer;

import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.commonlib.utils.RandomUtils;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.MediaList;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class MusicPlayer implements IMusicPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * A single snapshot object that getMusicInfo overwrites on every report, so each listener call
     * receives the same instance.
     */
    MusicInfo musicInfo;
    /**
     * The track matched by URL in the last play call; it is null when that URL was not in the list
     * or no list had been set.
     */
    MediaList.DataBean mCurrentMusic;
    MediaPlayer mMediaPlayer;
    List<MediaList.DataBean> mDataList;
    Mode mCurrentMode = Mode.ORDER;
    /**
     * Only one listener is kept, and addMusicChangeListener overwrites it.
     */
    OnChangeListener listener;
    Album mAlbum;//专辑信息

    public MusicPlayer() {
        initPlayer();
    }


    public interface OnChangeListener {
        void onMusicChange(MusicInfo musicInfo);
    }


    /**
     * The holder class is initialised on the first getInstance call, so the singleton and its
     * MediaPlayer are created lazily and only once, with class initialisation guarding against
     * concurrent creation.
     */
    static class InstanceHolder {
        private final static MusicPlayer musicPlayer = new MusicPlayer();
    }

    public static MusicPlayer getInstance() {
        return InstanceHolder.musicPlayer;
    }

    private void initPlayer() {
        synchronized (this) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
            }
        }
    }

    public void addMusicChangeListener(OnChangeListener l) {
        listener = l;
    }

    @Override
    public void play(String path) {
        if (path != null) {
            try {
                // reset returns the player to its idle state so a new data source can be set,
                // whatever was playing before; prepareAsync returns at once, and playback starts
                // in onPrepared.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                // reset clears looping, so repeat one also repeats the track played now.
                mMediaPlayer.setLooping(mCurrentMode == Mode.LOOP);
                mMediaPlayer.prepareAsync();
                // The current track changes only after the source has been accepted; on
                // IOException the previous track stays current and nothing is reported.
                mCurrentMusic = getCurrentMusic(path);
            } catch (IOException e) {

                LogUtils.e(e);
            }
        }
    }

    @Override
    public void resume() {
        mMediaPlayer.start();
        listener.onMusicChange(getMusicInfo());
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    private MediaList.DataBean getCurrentMusic(String url) {
        if (mDataList != null) {
            for (MediaList.DataBean m : mDataList) {
                // The first entry whose media URL equals the path wins, so duplicate URLs always
                // resolve to the earliest one.
                if (m.getMedia_url().equals(url)) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public void pause() {
        // Pausing a player that is already paused does nothing and sends no update.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            listener.onMusicChange(getMusicInfo());
        }
    }

    @Override
    public void previousMusic() {
        if (mDataList == null) return;
        // There is no wrap-around, so previous does nothing on the first track, nor when the
        // playing track is not in the list.
        if (getCurrentPosition() <= 0) return;
        int preIndex = getCurrentPosition() - 1;
        play(mDataList.get(preIndex).getMedia_url());
    }

    @Override
    public void nextMusic() {
        if (mDataList == null) return;
        // With an empty list both sides are -1, so nothing plays, and at the last track there is
        // no wrap-around. When the playing track is not in the list the position is -1, so index 0
        // plays next.
        if (getCurrentPosition() == mDataList.size() - 1) return;
        int nextIndex = getCurrentPosition() + 1;
        play(mDataList.get(nextIndex).getMedia_url());

    }

    public int getCurrentPosition() {
        // Returns 0 when no list is set, -1 when the current track is not in the list, and
        // otherwise its index.
        return mDataList != null ? mDataList.indexOf(mCurrentMusic) : 0;
    }

    @Override
    public int getProgress() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getMaxProgress() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void onDestroy() {
        mMediaPlayer.reset();
        mMediaPlayer.release();
    }

    @Override
    public void onRandomPlay() {
        if (mDataList != null && mDataList.size() > 0) {
            int random = RandomUtils.getRandom(mDataList.size() - 1);
            play(mDataList.get(random).getMedia_url());
        }
    }

    @Override
    public void onSingleCycle() {
        // Turns looping on without changing mCurrentMode, so reports still show the earlier mode
        // and the next play sets looping back to match that mode.
        mMediaPlayer.setLooping(true);
    }

    @Override
    public void addPlayList(Album album) {
        mAlbum = album;
        // Only the list is swapped and the current track stays as it was, so getCurrentPosition
        // reports -1 until a track from the new list is played, unless the same entry is also in
        // the new list.
        mDataList = album.getItems();
    }

    @Override
    public void seekTo(int progress) {
        mMediaPlayer.seekTo(progress);
    }

    enum Mode implements Serializable {
        ORDER,
        RANDOM,
        LOOP
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // LOOP needs no branch here because the player loops the track itself, and MediaPlayer
        // does not report completion while looping is on.
        if (mCurrentMode == Mode.ORDER) {
            nextMusic();
        } else if (mCurrentMode == Mode.RANDOM) {
            onRandomPlay();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtils.e("缓冲进度:" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.e("onInfo:what=" + what + ",extra=" + extra);
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.e("state:" + what + ",i1=" + extra);
        // Returning false tells MediaPlayer the error was not handled, which makes it call
        // onCompletion, so in ORDER and RANDOM modes a failing track moves on to another one.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reached only after the prepareAsync call in play, so the listener hears of a new track
        // once playback has started.
        mMediaPlayer.start();
        listener.onMusicChange(getMusicInfo());
    }

    /**
     * Refills the shared snapshot from live state on each call; progress and duration are read
     * directly from MediaPlayer.
     */
    private MusicInfo getMusicInfo() {
        if (musicInfo == null) {
            musicInfo = new MusicInfo();
        }
        musicInfo.setAlbum(mAlbum);
        musicInfo.setCurrentMusic(mCurrentMusic);
        musicInfo.setPlaying(isPlaying());
        musicInfo.setMode(getMode());
        musicInfo.setProgress(getProgress());
        musicInfo.setMaxProgress(getMaxProgress());
        musicInfo.setCurPosition(getCurrentPosition());

        return musicInfo;
    }

    @Override
    public void getRealState() {
        listener.onMusicChange(getMusicInfo());
    }

    @Override
    public void setMode(Mode mode) {
        // Looping follows the mode at once, so switching to or from LOOP also affects the track
        // that is already playing.
        if (mode == Mode.LOOP) {
            mMediaPlayer.setLooping(true);
        } else {
            mMediaPlayer.setLooping(false);
        }
        mCurrentMode = mode;
        listener.onMusicChange(getMusicInfo());
    }

    public Mode getMode() {
        return mCurrentMode;
    }


}
