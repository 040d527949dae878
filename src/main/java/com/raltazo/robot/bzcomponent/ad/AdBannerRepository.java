/*
 * Requests the ad banner for a model through the common API service and reports the outcome to a
 * DataSource callback. The Observable is composed with RxSchedulers.io_main and subscribed with a
 * BaseSubscriber, whose onNext forwards each AdBanner to onLoadCompleted and whose onError
 * forwards the wrapped error to onLoadFail.
 */
package com.raltazo.robot.bzcomponent.ad;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.AdBanner;

public class AdBannerRepository {
    public void getAdBanner(String model, final DataSource.BaseDataCallBack<AdBanner> callBack) {
        RetrofitUtil.getCommonApiSevice().getAdBanner(model).compose(RxSchedulers.<AdBanner>io_main())
                .subscribe(new BaseSubscriber<AdBanner>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(AdBanner adBanner) {
                        callBack.onLoadCompleted(adBanner);
                    }

                });
    }
}
