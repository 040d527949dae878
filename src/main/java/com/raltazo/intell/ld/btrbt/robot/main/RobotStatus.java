/*
 * Robot states held by RobotManager; onStatusChange keeps sleep states against ONLINE and OFFLINE
 * updates.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

/**
 * 机器人状态
 */
public enum RobotStatus {
    NONE,
    IDLE,
    ONLINE,
    OFFLINE,
    LIGHT_SLEEP,
    DEEP_SLEEP,
    LOCK_SCREEN,
    REST_PROMPT
}
