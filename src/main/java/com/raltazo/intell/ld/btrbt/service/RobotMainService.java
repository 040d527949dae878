/*
 * Background service with no binding support whose only real work is teardown: when the system
 * destroys it, it releases the RobotManager singleton.
 */
package com.raltazo.intell.ld.btrbt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;

/**
 * 机器人后台服务
 */

public class RobotMainService extends Service {

    private static final String TAG = "RobotMainService";
    private Context mContext;

    //绑定的时候回调
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so this service can only be started.
        return null;
    }

    //创建的时候回调
    @Override
    public void onCreate() {
        LogTool.d(TAG, "onCreate");
        super.onCreate();
        mContext = this;
    }
    //启动的时候回调
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogTool.d(TAG,"onStartCommand");
        // The return value leaves the restart behaviour to the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogTool.d(TAG, "onDestroy");
        super.onDestroy();
        RobotManager.getInstance().release();
    }

}
