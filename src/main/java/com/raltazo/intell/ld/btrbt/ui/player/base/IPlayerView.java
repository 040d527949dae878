/*
 * Callback that receives a MusicInfo whenever the media changes.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

public interface IPlayerView {

  void onMediaChange(MusicInfo musicInfo);
}
