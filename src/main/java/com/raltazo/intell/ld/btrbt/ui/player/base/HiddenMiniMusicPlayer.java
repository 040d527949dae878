/*
 * Adds nothing to MiniMusicPlayer: both constructors pass straight to it, so layout and behaviour
 * are the same.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.content.Context;
import android.util.AttributeSet;

public class HiddenMiniMusicPlayer extends MiniMusicPlayer {

  public HiddenMiniMusicPlayer(Context context) {
    super(context);
  }

  public HiddenMiniMusicPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
