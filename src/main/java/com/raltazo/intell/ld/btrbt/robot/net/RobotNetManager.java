/*
 * Process-wide singleton that watches connectivity broadcasts and reports each change to a
 * NetState listener. register wraps the listener in the inner NetBroadCast receiver and registers
 * it on the application context captured when the instance was created. On each
 * CONNECTIVITY_ACTION broadcast, the receiver asks NetworkUtil whether a network is available and
 * calls onNetOk or onNetError.
 */
package com.raltazo.intell.ld.btrbt.robot.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.raltazo.intell.commonlib.manager.retrofit.NetworkUtil;
import com.raltazo.intell.commonlib.utils.ContextFinder;

/**
 * 网络连接管理类，单利模式
 */
public class RobotNetManager {

    private Context mContext;
    private static RobotNetManager sInstance;
    private NetBroadCast mNetbroadCast;
    //设计成单例禁止外部实例化
    private RobotNetManager() {
    }

    /**
     * The whole null check runs under the class lock, so concurrent first calls create a single
     * instance.
     */
    public static RobotNetManager getInstance() {
        synchronized (RobotNetManager.class){
            if (sInstance == null){
                synchronized (RobotNetManager.class){
                    sInstance = new RobotNetManager();
                }
            }
            return sInstance;
        }
    }

    //实例初始化
    {
        //初始化mContext，通过ContextFinder框架静态获取mContext
        mContext = ContextFinder.getApplication();
    }
    public void register(NetState netState){
        // Each call replaces mNetbroadCast with a new receiver for the given listener before
        // registering it.
        mNetbroadCast = new NetBroadCast(netState);
        //注册广播
        registerNetBroadCast();
    }

    //注册广播
    private void registerNetBroadCast(){
        //定义一个过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播通知执行
        mContext.registerReceiver(mNetbroadCast,intentFilter);
    }

    class NetBroadCast extends BroadcastReceiver {
        private NetState netState;

        public NetBroadCast(NetState netState) {
            this.netState = netState;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Availability comes from NetworkUtil on the stored application context, not from the
            // broadcast intent's extras.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                //网络已改变
                if (NetworkUtil.isNetworkAvailable(mContext)){
                    //网络连接成功回调
                    netState.onNetOk();
                }else {
                    //网络连接中断回调
                    netState.onNetError();
                }
            }
        }
    }
}
