/*
 * Connects the two clickable rows of MineActivity to its handlers: bind finds each required view
 * in the source and sets a debouncing listener that calls the target's method, and unbind is empty
 * because no view is stored on the target.
 */
package com.raltazo.intell.ld.btrbt.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltazo.intell.ld.btrbt.R;

public class MineActivity$$ViewBinder<T extends MineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_remove, "method 'cleanCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cleanCacheClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about_us, "method 'aboutusClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.aboutusClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
