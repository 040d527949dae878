/*
 * Callback contract for listeners that are told when network connectivity comes up or goes down.
 */
package com.raltazo.intell.ld.btrbt.robot.net;

public interface NetState {
    /**
     * 网络连接成功回调
     */
    void onNetOk();

    /**
     * 网络连接断开回调
     */
    void onNetError();
}
