/*
 * Registers this device with the backend by sending the hardware and OS details from
 * Robot.getInfo(), then returns the server's RobotInfo through the callback.
 */
package com.raltazo.intell.ld.btrbt.data.net;

import android.util.Log;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.robot.Robot;
import com.raltazo.intell.commonlib.robot.RobotInfo;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.ld.btrbt.data.net.base.RetrofitService;

/**
 * description: 注册数据获取仓库
 */

public class RegisterRepository implements RegisterDataSource {

    private static final String TAG = "TokenRepository";

    @Override
    public void register(final BaseDataCallBack<RobotInfo> callBack) {

        // Snapshot of the device info; eight of its fields fill the register request in the order
        // the API method takes them.
        final RobotInfo robotInfo = Robot.getInfo();


        // io_main is applied without the RxTransformer step the other repositories use, so the
        // RobotInfo reaches onNext as the API emits it.
        RetrofitService.getApi()
                .register(robotInfo.getModel(), robotInfo.getSerial_no(), robotInfo.getWifiMac(),
                        robotInfo.getBlueMac(), robotInfo.getTotal_flash_space(),
                        robotInfo.getFree_flash_space(), robotInfo.getAndroid_version(),
                        robotInfo.getOs_version()).compose(RxSchedulers.<RobotInfo>io_main())
                .subscribe(new BaseSubscriber<RobotInfo>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                        Log.e(TAG, "注册设备异常:" + e.message + "," + e.getLocalizedMessage());
                        // callBack is invoked without a null check, so callers must pass one.
                        callBack.onLoadFail(e);

                    }

                    @Override
                    public void onNext(RobotInfo response) {

                        callBack.onLoadCompleted(response);

                    }
                });
    }


}
