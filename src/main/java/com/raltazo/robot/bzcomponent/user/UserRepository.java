/*
 * Fetches and updates the user's profile through the common API service and passes each result to
 * a DataSource callback. For getUserInfo, a response whose status code exceeds 205 is reported as
 * a failure even though the request succeeded.
 */
package com.raltazo.robot.bzcomponent.user;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.UpdateUserInfo;
import com.raltazo.robot.bzcomponent.entity.UserInfo;

public class UserRepository {

    public void getUserInfo(String include, final DataSource.BaseDataCallBack<UserInfo> callBack) {
        // include is passed to the service unchanged.
        RetrofitUtil.getCommonApiSevice().getUserInfo(include).compose(RxSchedulers.<UserInfo>io_main()).subscribe(new BaseSubscriber<UserInfo>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                callBack.onLoadFail(e);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // Codes up to 205 count as success; 401, for example, becomes onLoadFail carrying
                // the code and the server message.
                if (userInfo.getStatus_code()>205){
                    callBack.onLoadFail(new ExceptionHandle.ResponeThrowable(userInfo.getStatus_code(),userInfo.getMessage()));
                }else {
                    callBack.onLoadCompleted(userInfo);
                }
            }
        });
    }

    public void updateUser(final String screen_name, final DataSource.BaseDataCallBack<UpdateUserInfo> callBack){
        // Unlike getUserInfo, the response's status is not checked; every response goes to
        // onLoadCompleted.
        RetrofitUtil.getCommonApiSevice().updateUser(screen_name).compose(RxSchedulers.<UpdateUserInfo>io_main()).subscribe(new BaseSubscriber<UpdateUserInfo>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                callBack.onLoadFail(e);
            }

            @Override
            public void onNext(UpdateUserInfo updateUserInfo) {
                callBack.onLoadCompleted(updateUserInfo);
            }
        });
    }
}
