/*
 * Fills the four view fields of AlbumListFragment from a layout source and clears them again. bind
 * looks up each id with findRequiredView, then castView converts the view to the field's declared
 * type; unbind nulls the same four fields.
 */
package com.raltazo.intell.ld.btrbt.ui.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.player.base.HiddenMiniMusicPlayer;

public class AlbumListFragment$$ViewBinder<T extends AlbumListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted field name only
    // labels that error.
    view = finder.findRequiredView(source, R.id.album_tv, "field 'albumTv'");
    target.albumTv = finder.castView(view, R.id.album_tv, "field 'albumTv'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'mCloseTv'");
    target.mCloseTv = finder.castView(view, R.id.tv_close, "field 'mCloseTv'");
    view = finder.findRequiredView(source, R.id.xrv_list, "field 'xrvList'");
    target.xrvList = finder.castView(view, R.id.xrv_list, "field 'xrvList'");
    view = finder.findRequiredView(source, R.id.player_mini, "field 'playerMini'");
    target.playerMini = finder.castView(view, R.id.player_mini, "field 'playerMini'");
  }

  @Override
  public void unbind(T target) {
    target.albumTv = null;
    target.mCloseTv = null;
    target.xrvList = null;
    target.playerMini = null;
  }
}
