/*
 * Binds the album detail screen's eight views. In bind, each view is found by id in the source,
 * cast to the declared type of its field and stored on the activity. unbind sets the same eight
 * fields to null. Each quoted string names the field being bound.
 */
package com.raltazo.intell.ld.btrbt.ui.album.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.raltazo.intell.ld.btrbt.R;

public class AlbumDetailActivity$$ViewBinder<T extends AlbumDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, and each found view is cast to its field's own type. For example,
   * xrv_list becomes a RecyclerView and nsv_scrollview a CompatNestedScrollView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.album_tv, "field 'albumTv'");
    target.albumTv = finder.castView(view, R.id.album_tv, "field 'albumTv'");
    view = finder.findRequiredView(source, R.id.ll_Header_view, "field 'llHeaderView'");
    target.llHeaderView = finder.castView(view, R.id.ll_Header_view, "field 'llHeaderView'");
    view = finder.findRequiredView(source, R.id.xrv_list, "field 'xrvList'");
    target.xrvList = finder.castView(view, R.id.xrv_list, "field 'xrvList'");
    view = finder.findRequiredView(source, R.id.nsv_scrollview, "field 'nsvScrollview'");
    target.nsvScrollview = finder.castView(view, R.id.nsv_scrollview, "field 'nsvScrollview'");
    view = finder.findRequiredView(source, R.id.iv_title_head_bg, "field 'ivTitleHeadBg'");
    target.ivTitleHeadBg = finder.castView(view, R.id.iv_title_head_bg, "field 'ivTitleHeadBg'");
    view = finder.findRequiredView(source, R.id.rl_title_head, "field 'rlTitleHead'");
    target.rlTitleHead = finder.castView(view, R.id.rl_title_head, "field 'rlTitleHead'");
    view = finder.findRequiredView(source, R.id.player_mini, "field 'playerMini'");
    target.playerMini = finder.castView(view, R.id.player_mini, "field 'playerMini'");
    // albumIv is the view that setMotion later targets with the shared-element transition, so it
    // must be bound before initView runs.
    view = finder.findRequiredView(source, R.id.album_iv, "field 'albumIv'");
    target.albumIv = finder.castView(view, R.id.album_iv, "field 'albumIv'");
  }

  /**
   * Clears every bound field, so the activity no longer holds these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.albumTv = null;
    target.llHeaderView = null;
    target.xrvList = null;
    target.nsvScrollview = null;
    target.ivTitleHeadBg = null;
    target.rlTitleHead = null;
    target.playerMini = null;
    target.albumIv = null;
  }
}
