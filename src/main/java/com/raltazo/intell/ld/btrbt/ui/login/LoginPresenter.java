/*
 * Drives the log-in screen: one watcher on both fields toggles the button, and login() checks the
 * number, disables the button while the request runs and calls the view back. addTextWatcher needs
 * the view's fields to exist already.
 */
package com.raltazo.intell.ld.btrbt.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.uikit.BasePresenter;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.ToastUtil;
import com.raltazo.robot.bzcomponent.api.smart.CommonApi;
import com.raltazo.robot.bzcomponent.entity.LoginToken;

/**
 * Log-in with a mobile number and password through the common API. The button is enabled only
 * while both fields hold text; the number must be a mainland mobile number (11 digits, starting
 * with 1). A successful log-in stores the token (LoginRepository) and tells the view.
 */
public class LoginPresenter extends BasePresenter<LoginContact.View> implements LoginContact.Presenter {

    /**
     * String.matches needs the whole text to match: a 1 followed by ten digits passes, while ten
     * digits, a leading plus sign or a space inside fail.
     */
    private static final String MOBILE_PATTERN = "1\\d{10}";

    public LoginPresenter(LoginContact.View uiView) {
        super(uiView);
    }

    public void addTextWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the number is trimmed, so a password of spaces still enables the button.
                mUiView.getLoginButton().setEnabled(mUiView.getPhoneEt().getText().toString().trim().length() > 0
                        && mUiView.getPasswordEt().getText().length() > 0);
            }
        };
        // The same watcher serves both fields, so a change in either rechecks both.
        mUiView.getPhoneEt().addTextChangedListener(watcher);
        mUiView.getPasswordEt().addTextChangedListener(watcher);
    }

    @Override
    public void login() {
        String phone = mUiView.getPhoneEt().getText().toString().trim();
        // The check runs on the trimmed number, and that trimmed text is what gets sent.
        if (!phone.matches(MOBILE_PATTERN)) {
            ToastUtil.show("手机号码格式错误");
            return;
        }
        // Disabled so a second tap cannot send a second request; it stays disabled after success
        // and is enabled again only in onLoadFail.
        mUiView.getLoginButton().setEnabled(false);
        CommonApi.getInstance().login(phone, mUiView.getPasswordEt().getText().toString(),
                new DataSource.BaseDataCallBack<LoginToken>() {
                    @Override
                    public void onLoadCompleted(LoginToken loginToken) {
                        mUiView.loginSuccess();
                    }

                    @Override
                    public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
                        mUiView.getLoginButton().setEnabled(true);
                        // The server's login_fail code becomes a wrong-account-or-password
                        // message; any other failure shows its own message as is.
                        ToastUtil.show("login_fail".equals(e.message) ? "账号或密码错误" : e.message);
                    }
                });
    }
}
