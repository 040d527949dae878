/*
 * Runs account and device requests against the common API and turns each response into a
 * DataSource callback. Each method builds a fresh service through RetrofitUtil, applies the shared
 * io_main scheduler transformer and subscribes with a BaseSubscriber whose onError passes the
 * ResponeThrowable straight to onLoadFail. The password change and Wi-Fi state calls send the
 * bearer token, and getting their service may first run a token refresh on the calling thread. The
 * auth-code, verification and reset calls send no token. Some handlers also treat a status code
 * inside the body as a failure.
 */
package com.raltazo.robot.bzcomponent.auth;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.BaseApiService;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.ConfigPW;
import com.raltazo.robot.bzcomponent.entity.SendAuthCode;
import com.raltazo.robot.bzcomponent.entity.UpdatePW;
import com.raltazo.robot.bzcomponent.entity.VerifyCode;
import com.raltazo.robot.bzcomponent.entity.WifiState;

public class AuthRepository {

    /**
     * This call needs a login: getCommonApiSevice(true) may refresh the token before the request
     * is built, so the change goes out with the current bearer value.
     */
    public void updatePassWord(String oldPw, String newPw, final DataSource.BaseDataCallBack<UpdatePW> callback) {
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice(true);
        apiService.updatePassWord(oldPw, newPw)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<UpdatePW>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(UpdatePW updatePW) {
                        callback.onLoadCompleted(updatePW);
                    }
                });
    }

    public void sendRestPasswordAuthCode(String phone, final DataSource.BaseDataCallBack<SendAuthCode> callback) {
        // Passing false builds the service without an Authorization header, so this request works
        // with no stored token and never triggers a refresh.
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice(false);
        apiService.sendRestPassWordAuthCode(phone)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<SendAuthCode>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(SendAuthCode sendAuthCode) {
                        // A body status below 205 counts as success, for example 200 or 204. A
                        // status of 205 or above, such as 422, goes to onLoadFail with that code
                        // and the body message, even though the HTTP call itself succeeded.
                        if (sendAuthCode.getStatus_code() < 205){
                            callback.onLoadCompleted(sendAuthCode);
                        }else {
                            callback.onLoadFail(new ExceptionHandle.ResponeThrowable(sendAuthCode.getStatus_code(), sendAuthCode.getMessage()));
                        }
                    }
                });
    }

    public void sendRegisterAuthCode(String phone, final DataSource.BaseDataCallBack<SendAuthCode> callback) {
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice(false);
        apiService.sendRegisterAuthCode(phone)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<SendAuthCode>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(SendAuthCode sendAuthCode) {
                        // Same rule as the reset-code request: a status_code under 205 completes,
                        // and anything from 205 up fails.
                        if (sendAuthCode.getStatus_code() < 205) {
                            callback.onLoadCompleted(sendAuthCode);
                        }else {
                            callback.onLoadFail(new ExceptionHandle.ResponeThrowable(sendAuthCode.getStatus_code(), sendAuthCode.getMessage()));
                        }
                    }
                });
    }

    public void verifyAuthCode(String phone, String code, final DataSource.BaseDataCallBack<VerifyCode> callback) {
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice(false);
        apiService.verifyAuthCode(phone, code)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<VerifyCode>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(VerifyCode verifyCode) {
                        // There is no body status check here, so any parsed response completes; a
                        // rejected code has to be read from the VerifyCode itself.
                        callback.onLoadCompleted(verifyCode);
                    }
                });
    }

    public void resetPassword(String phone, String password, String verifycode, final DataSource.BaseDataCallBack<ConfigPW> callback) {
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice(false);
        apiService.resetPassword(phone, password, verifycode)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<ConfigPW>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(ConfigPW configPW) {
                        // The threshold is the reverse of the auth-code calls: only 400 and above
                        // fail, so a body status of 302 or 399 still completes.
                        if (configPW.getStatus_code() >= 400) {
                            callback.onLoadFail(new ExceptionHandle.ResponeThrowable(configPW.getStatus_code(), configPW.getMessage()));
                        }else {
                            callback.onLoadCompleted(configPW);
                        }
                    }
                });
    }

    public void getWifiState(String ssid, String pw, final DataSource.BaseDataCallBack<WifiState> callback) {
        // The no-argument overload passes true, so this behaves like getCommonApiSevice(true),
        // token refresh included.
        BaseApiService apiService = RetrofitUtil.getCommonApiSevice();
        apiService.getWifiState(ssid, pw)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<WifiState>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callback.onLoadFail(e);
                    }

                    @Override
                    public void onNext(WifiState wifiState) {
                        // Completes with whatever the server sent, without checking any status.
                        callback.onLoadCompleted(wifiState);
                    }
                });
    }
}
