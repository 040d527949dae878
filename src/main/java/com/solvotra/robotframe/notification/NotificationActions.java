/*
 * Defines the action strings and arg1 codes used in framework notifications. Each action has its
 * own code set, and codes repeat across actions, so a receiver must match the action before
 * reading arg1.
 */
package com.solvotra.robotframe.notification;

/**
 * 框架内部状态通知<br>
 *
 */
public class NotificationActions {

    // 连接状态
    public static final String NOTIFICATION_ACTION_CONNECTION_STATUS = "connection.status";
    // 连接成功
    public static final int NOTIFICATION_EXTRA_CONNECTED = 0;
    // 断开连接
    public static final int NOTIFICATION_EXTRA_DISCONNECTED = 1;

    // 唤醒推送
    public static final String NOTIFICATION_ACTION_WEAKEUP_STATUS = "wakeup.status";
    public static final int NOTIFICATION_EXTRA_WEAKUP_SUCCESS = 0;

    // 声音状态
    public static final String NOTIFICATION_ACTION_ASR_STATUS = "asr.status";
    public static final int NOTIFICATION_EXTRA_ASR_STARTED = 0;
    public static final int NOTIFICATION_EXTRA_ASR_ENDOFRECORD = 1;
    public static final int NOTIFICATION_EXTRA_ASR_VOLUME = 2;
    public static final int NOTIFICATION_EXTRA_ASR_STOPPED = 3;
    public static final int NOTIFICATION_EXTRA_ASR_ERROR = 4;

    // 整体状态
    public static final String NOTIFICATION_ACTION_ROBOT_STATE = "robot.state";

    /**
     * The robot.state codes are not a dense range. The named states use 0, 1 and 4 to 7, 2 has no
     * name here, and BASE holds 3, so code must not index arrays by these values.
     */
    public static final int NOTIFICATION_EXTRA_STATE_BASE = 3;
    public static final int NOTIFICATION_EXTRA_STATE_NONE = 0; //空状态
    public static final int NOTIFICATION_EXTRA_STATE_FREEZING = 1; //僵直状态
    public static final int NOTIFICATION_EXTRA_STATE_INTERACTIVE = 4; //交互状态
    public static final int NOTIFICATION_EXTRA_STATE_SLEEP = 5; //休眠
    public static final int NOTIFICATION_EXTRA_STATE_OFFLINE = 6; //离线
    public static final int NOTIFICATION_EXTRA_STATE_CONNECTING = 7; //连网状态
}
