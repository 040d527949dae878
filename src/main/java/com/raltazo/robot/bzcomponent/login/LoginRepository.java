/*
 * Wraps the login and token-refresh calls of the common API service. Each call turns the server's
 * reply into a callback result and stores a successful token under the "token_robot" preference
 * key. login returns at once and reports only through its callback. refreshToken blocks its caller
 * on a latch until the reply arrives, then returns the token held by TokenCache. Both treat a
 * reply whose status code is above 205 as a failure, even though it arrives through onNext.
 */
package com.raltazo.robot.bzcomponent.login;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.SPUtils;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.TokenCache;
import com.raltazo.robot.bzcomponent.entity.LoginToken;

import java.util.concurrent.CountDownLatch;

public class LoginRepository {
    public LoginRepository() {
    }

    public void login(String userName, String password, final DataSource.BaseDataCallBack<LoginToken> callBack) {
        RetrofitUtil.getCommonApiSevice(false).login(userName, password)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<LoginToken>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(LoginToken loginToken) {
                        // Success is decided by the body's status code, not the transport. For
                        // example, 200 stores the token and completes, while 401 becomes a
                        // ResponeThrowable carrying 401.
                        if (loginToken.getStatus_code() > 205) {
                            String errorMessage = loginToken.getMessage();
                            // Only the exact text "invalid_credentials" is replaced with
                            // "login_fail"; any other server message is passed on unchanged.
                            if (errorMessage.equals("invalid_credentials")) {
                                errorMessage = "login_fail";
                            }
                            callBack.onLoadFail(new ExceptionHandle.ResponeThrowable(loginToken.getStatus_code(), errorMessage));
                        } else {
                            // The token is saved before onLoadCompleted runs, so code inside the
                            // callback already finds it in the preferences.
                            SPUtils.put("token_robot", loginToken.getToken());
                            callBack.onLoadCompleted(loginToken);
                        }
                    }
                });
    }

    /**
     * callBack may be null here; the stored token is still updated on success.
     */
    public String refreshToken(String exptoken, final DataSource.BaseDataCallBack<LoginToken> callBack) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        RetrofitUtil.getCommonApiSevice(false).refreshToken(exptoken)
                .compose(RxSchedulers.subAndObsIO())
                .subscribe(new BaseSubscriber<LoginToken>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (callBack != null)
                            callBack.onLoadFail(e);
                        // Each of the two exits counts the latch down once, since the await below
                        // needs exactly one count to release.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onNext(LoginToken loginToken) {
                        if (callBack != null) {
                            if (loginToken.getStatus_code() > 205) {
                                callBack.onLoadFail(new ExceptionHandle.ResponeThrowable(loginToken.getStatus_code(), loginToken.getMessage()));
                            } else {
                                callBack.onLoadCompleted(loginToken);
                            }
                        }
                        // This check repeats the 205 limit outside the null test, so a caller
                        // passing no callback still gets the token saved.
                        if (loginToken.getStatus_code() <= 205) {
                            SPUtils.put("token_robot", loginToken.getToken());
                        }
                        countDownLatch.countDown();
                    }
                });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return TokenCache.getToken();
    }
}
