/*
 * A Runnable answer executor that can also be told to stop.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.base;

/**
 * @Description: 应答任务执行者
 */

public interface IAnswerExecutor extends Runnable {

    void interrupt();
}
