/*
 * Sends each baby and device request of the common API through deliver, which turns the reply into
 * exactly one callback: onLoadCompleted for a status_code of 205 or less, onLoadFail for a higher
 * one or for a request error. getBayby first narrows its list reply to the first baby.
 */
package com.raltazo.robot.bzcomponent.babys;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.BabyInfo;
import com.raltazo.robot.bzcomponent.entity.BabyInfoList;
import com.raltazo.robot.bzcomponent.entity.CreateBabyInfo;
import com.raltazo.robot.bzcomponent.entity.DeviceBind;
import com.raltazo.robot.bzcomponent.entity.RobotStatus;
import com.raltazo.robot.bzcomponent.entity.TResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * The babies of the logged-in user and the robots bound to them, on getCommonApiSevice(). As in
 * the login and user calls, a reply whose status_code is above 205 is reported through onLoadFail.
 */
public class BabysRepository {

    public void createBaby(String name, String dob, String relation, String gender, DataSource.BaseDataCallBack<CreateBabyInfo> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().createBaby(name, dob, relation, gender), callBack);
    }

    /**
     * The server answers with a list; the one baby of that guid is handed on, and an empty list
     * fails with 404.
     */
    public void getBayby(String guid, DataSource.BaseDataCallBack<BabyInfo> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().getBayby(guid).flatMap(new Func1<BabyInfoList, Observable<BabyInfo>>() {
            @Override
            public Observable<BabyInfo> call(BabyInfoList list) {
                // The status is checked before the data, as a failed reply need not carry a list;
                // a 403, for example, fails with the server's own message.
                if (list.getStatus_code() > 205) {
                    return Observable.error(new ExceptionHandle.ResponeThrowable(list.getStatus_code(), list.getMessage()));
                }
                if (list.getData() == null || list.getData().isEmpty()) {
                    return Observable.error(new ExceptionHandle.ResponeThrowable(404, "baby_not_found"));
                }
                // Only the first entry is handed on and further entries are dropped; that baby
                // then passes the status check in deliver as well.
                return Observable.just(list.getData().get(0));
            }
        }), callBack);
    }

    public void updateBaby(String guid, String name, String dob, String alias, String gender, DataSource.BaseDataCallBack<BabyInfo> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().updateBayby(guid, name, dob, alias, gender), callBack);
    }

    public void getAllBayby(DataSource.BaseDataCallBack<BabyInfoList> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().getAllBayby(), callBack);
    }

    public void bindDevice(String guid, String serial_no, String model, String ott, DataSource.BaseDataCallBack<DeviceBind> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().bindDevice(guid, serial_no, model, ott), callBack);
    }

    /**
     * The server's DeviceBind reply reaches the caller as its TResponse envelope.
     */
    public void unbindDevice(String guid, String serial_no, DataSource.BaseDataCallBack<TResponse> callBack) {
        // cast only retypes each element at run time, so the callback receives the DeviceBind
        // object typed as its TResponse.
        deliver(RetrofitUtil.getCommonApiSevice().unBindDevice(guid, serial_no).cast(TResponse.class), callBack);
    }

    public void updateDevice(String guid, String serial_no, String nickname, DataSource.BaseDataCallBack<DeviceBind> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().updateDevice(guid, serial_no, nickname), callBack);
    }

    public void getRobotStatus(String code, DataSource.BaseDataCallBack<RobotStatus> callBack) {
        deliver(RetrofitUtil.getCommonApiSevice().getRobotStatus(code), callBack);
    }

    /**
     * T must extend TResponse so that every reply carries the status_code and message tested here.
     */
    private static <T extends TResponse> void deliver(Observable<T> request, final DataSource.BaseDataCallBack<T> callBack) {
        // The request starts only on this subscribe, under the schedulers that
        // RxSchedulers.io_main() sets.
        request.compose(RxSchedulers.<T>io_main()).subscribe(new BaseSubscriber<T>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Request errors, including those built in getBayby, arrive here already as
                // ResponeThrowable.
                callBack.onLoadFail(e);
            }

            @Override
            public void onNext(T response) {
                // 205 counts as success and 206 as failure; a failure keeps the server's code and
                // message.
                if (response.getStatus_code() > 205) {
                    callBack.onLoadFail(new ExceptionHandle.ResponeThrowable(response.getStatus_code(), response.getMessage()));
                } else {
                    callBack.onLoadCompleted(response);
                }
            }
        });
    }
}
