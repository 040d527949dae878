/*
 * Listens for connectivity broadcasts and tells a NetworkStateListener whether the network is
 * really usable. On CONNECTIVITY_ACTION it first logs the active network's state. One second later
 * it runs NetWorkUtil's asynchronous ping check: success calls onConnected(1) and failure calls
 * onDisconnect. The listener is set in the constructor or swapped with setListener. When it is
 * null, only the log line is written.
 */
package com.raltazo.intell.ld.btrbt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    private NetworkStateListener mListener;

    public NetworkStateReceiver(NetworkStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogTool.d(TAG, "onReceive " + action);
        // Only this action leads to the check; any other action is just logged.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This is null when no network is active. The delayed ping check below still runs in
            // that case, so a lost network is reported through onDisconnect.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                NetworkInfo.State state = activeNetwork.getState();
                LogTool.d(TAG, "onReceive NetworkInfo.State:" + state);
                if(state == NetworkInfo.State.CONNECTED) {
                }
            } else {
                LogTool.d(TAG, "onReceive wifi == null");
            }

            // 延迟后通过ping确认网络是否真正可用
            Handler handler = new Handler();
            // Each broadcast schedules its own check, so several broadcasts in quick succession
            // give several listener calls, one per broadcast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetWorkUtil.isConnectedByPingAsync(new NetWorkUtil.ConnectCallback() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (mListener != null) {
                                if (isSuccess) {
                                    // The network type passed is always 1 here, whatever kind of
                                    // network is active.
                                    mListener.onConnected(1);
                                } else {
                                    mListener.onDisconnect();
                                }
                            }
                            LogTool.d(TAG, "onReceive realConnected:" + isSuccess);
                        }
                    });
                }
            }, 1000);
        }

    }

    public void setListener(NetworkStateListener listener) {
        this.mListener = listener;
    }

    public interface NetworkStateListener {

        void onConnected(int netWorkType);

        void onDisconnect();
    }
}
