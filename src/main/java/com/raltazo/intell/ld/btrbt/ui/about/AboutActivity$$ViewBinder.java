/*
 * Binds AboutActivity's views and click handlers from its layout. bind looks up version_tv into
 * versionTv and attaches debounced listeners to four rows, each forwarding to one of the
 * activity's click methods. unbind clears versionTv, the only field reference that bind stores.
 */
package com.raltazo.intell.ld.btrbt.ui.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltazo.intell.ld.btrbt.R;

// Generated code from Butter Knife. Do not modify!
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.ll_wechat, "method 'wechatClick'");
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap triggers the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wechatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_pingfen, "method 'goPingfengClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goPingfengClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_userprotcel, "method 'userProtocelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.userProtocelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_private, "method 'userPrivateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.userPrivateClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.versionTv = null;
  }
}
