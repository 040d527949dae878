package com.raltazo.intell.ld.btrbt.robot.answer.base;

/**
 * AES_FINISH, AES_ERROR and AES_INTERRUPTED all end a run. On any of them the manager starts its
 * next queued executor.
 */
public enum AnswerExecuteStatus {
    AES_IDLE,//空闲

    AES_INTERRUPTED,//中断

    AES_RUNNING,//执行中

    AES_FINISH, //结束

    AES_ERROR;//出现错误
}
