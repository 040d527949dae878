/*
 * Binds the category grid and the mini player of DicoverActivity to its fields after the layout is
 * in place, and clears them on unbind. findRequiredView fails with the quoted field description if
 * an id is absent from the layout.
 */
package com.raltazo.intell.ld.btrbt.ui.discover;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.player.base.MiniMusicPlayer;

public class DicoverActivity$$ViewBinder<T extends DicoverActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.category_gv, "field 'categoryGv'");
        target.categoryGv = finder.castView(view, R.id.category_gv, "field 'categoryGv'");
        view = finder.findRequiredView(source, R.id.player_mini, "field 'playerMini'");
        target.playerMini = finder.castView(view, R.id.player_mini, "field 'playerMini'");
    }

    /**
     * After this runs, any callback that touches categoryGv or playerMini would see null.
     */
    @Override public void unbind(T target) {
        target.categoryGv = null;
        target.playerMini = null;
    }
}
