/*
 * Binds seven LoginActivity views to their fields by id and attaches the login click handler, then
 * clears every field on unbind. Each lookup uses findRequiredView, which fails with the quoted
 * description when an id is missing, so the login layout must contain all of these ids.
 */
package com.raltazo.intell.ld.btrbt.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltazo.intell.ld.btrbt.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.Eye_Iv, "field 'eyeIv'");
        target.eyeIv = finder.castView(view, R.id.Eye_Iv, "field 'eyeIv'");
        // The description names both the field and the method because this one view feeds btnLogin
        // and the click callback.
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'loginClick'");
        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
        // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so
        // rapid taps on the login button call loginClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.loginClick();
            }
        });
        view = finder.findRequiredView(source, R.id.regist_tv, "field 'registTv'");
        target.registTv = finder.castView(view, R.id.regist_tv, "field 'registTv'");
        view = finder.findRequiredView(source, R.id.forget_tv, "field 'forgetTv'");
        target.forgetTv = finder.castView(view, R.id.forget_tv, "field 'forgetTv'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    }

    /**
     * Clears the seven field references bound above, in the same order.
     */
    @Override public void unbind(T target) {
        target.etPhone = null;
        target.etPassword = null;
        target.eyeIv = null;
        target.btnLogin = null;
        target.registTv = null;
        target.forgetTv = null;
        target.scrollView = null;
    }
}
