/*
 * Playback contract implemented by MusicManager: transport and seek commands, progress queries,
 * play-mode changes, queuing an album and requesting the current state.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import com.raltazo.robot.bzcomponent.entity.Album;

public interface IMusicPlayer {

  void play(String url);

  void resume();

  void pause();

  void previousMusic();

  boolean isPlaying();

  void nextMusic();

  void seekTo(int musicSeek);

  int getProgress();

  int getMaxProgress();

  void onDestroy();

  void onRandomPlay();

  void onSingleCycle();

  void addPlayList(Album album);

  void setMode(MusicPlayer.Mode modeChange);

  void getRealState();
}
