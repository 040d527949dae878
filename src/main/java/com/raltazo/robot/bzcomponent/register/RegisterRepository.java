/*
 * Sends a new-account request to the common API service with a mobile number, password and code,
 * and reports the outcome through the given callback. Status codes above 205 in the reply body
 * count as failures.
 */
package com.raltazo.robot.bzcomponent.register;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.CreateAccount;

public class RegisterRepository {


    public RegisterRepository() {
    }


    public void createAccount(String mobile, String password, String code, final DataSource.BaseDataCallBack<CreateAccount> callBack) {
        RetrofitUtil.getCommonApiSevice(false).createAccount(mobile, password, code)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<CreateAccount>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // An error with status code 1000 is reported as completion with a null
                        // result, so onLoadCompleted handlers must accept null here.
                        if (e.status_code == 1000){
                            callBack.onLoadCompleted(null);
                        }else
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(CreateAccount createAccount) {
                        // For example, a body with status 201 completes normally, while 400
                        // becomes a ResponeThrowable carrying the server's message.
                        if (createAccount.getStatus_code() > 205) {
                            callBack.onLoadFail(new ExceptionHandle.ResponeThrowable(createAccount.getStatus_code(), createAccount.getMessage()));
                        } else {
                            callBack.onLoadCompleted(createAccount);
                        }

                    }
                });
    }
}
