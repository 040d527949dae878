/*
 * Looks up the album grid and the mini player by id in the given source, casts each to its field's
 * type and assigns it to the activity. The quoted text names the field being bound. unbind clears
 * both fields.
 */
package com.raltazo.intell.ld.btrbt.ui.album;

import android.view.View;

import butterknife.ButterKnife;

import com.raltazo.intell.ld.btrbt.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.album_gv, "field 'albumGv'");
    target.albumGv = finder.castView(view, R.id.album_gv, "field 'albumGv'");
    view = finder.findRequiredView(source, R.id.player_mini, "field 'playerMini'");
    target.playerMini = finder.castView(view, R.id.player_mini, "field 'playerMini'");
  }

  /**
   * Drops both view references, so the activity no longer holds the views once unbound.
   */
  @Override public void unbind(T target) {
    target.albumGv = null;
    target.playerMini = null;
  }
}
