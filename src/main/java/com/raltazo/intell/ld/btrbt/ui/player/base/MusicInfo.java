/*
 * Serializable snapshot of playback passed through Messenger bundles. MusicManager sends one
 * carrying only the field a command needs: url for play, progress for seek, album for a playlist.
 * The instances it receives are handed to listeners, which read the title, album, cover,
 * curPosition and playing flag.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.MediaList;

import java.io.Serializable;

public class MusicInfo implements Serializable {

  private int progress, maxProgress;
  private boolean playing;
  private String url;
  private MediaList.DataBean currentMusic;
  private MusicPlayer.Mode mode;
  private Album album;


  /**
   * Index of the current track in the album's items; AlbumListFragment uses it to highlight a row.
   */
  private int curPosition;


  public MusicInfo() {
  }

  public int getCurPosition() {
    return curPosition;
  }

  public void setCurPosition(int curPosition) {
    this.curPosition = curPosition;
  }

  public MusicPlayer.Mode getMode() {
    return mode;
  }

  public void setMode(MusicPlayer.Mode mode) {
    this.mode = mode;
  }

  public int getProgress() {
    return progress;
  }

  public int getMaxProgress() {
    return maxProgress;
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public MediaList.DataBean getCurrentMusic() {
    return currentMusic;
  }

  public void setCurrentMusic(MediaList.DataBean currentMusic) {
    this.currentMusic = currentMusic;
  }

  public Album getAlbum() {
    return album;
  }

  public void setAlbum(Album album) {
    this.album = album;
  }


  /**
   * Commands travel as ordinal(), not code: PLAY goes out as 0 and SEEK as 12, while code runs one
   * higher.
   */
  enum State implements Serializable {

    PLAY(1),
    STOP(2),
    NEXTMUSIC(3),
    PREMUSIC(4),
    RANDOM(5),
    LOOP(6),
    ORDER(7),
    MUSIC_CHANGE(8),
    CHAGE_MUSIC_ALBUM(9),
    ALBUM(10),
    RESUME(11),
    REAL_STATE(12),

    SEEK(13);


    int code;

    State(int code) {
      this.code = code;
    }

    /**
     * Linear match on ordinal; a value outside 0 to 12 returns null.
     */
    public static State getState(int ordinal) {
      for (State e : State.values()) {
        if (e.ordinal() == ordinal) {
          return e;
        }
      }
      return null;
    }
  }


}
