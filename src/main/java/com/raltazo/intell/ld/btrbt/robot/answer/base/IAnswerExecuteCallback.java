/*
 * Called by AnswerExecutorBase.run at its start and end with that executor.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.base;

/**
 * @Description: 执行过程中回调处理
 */

public interface IAnswerExecuteCallback<T> {

    void onStatusChange(AnswerExecutorBase<T, ?> executor);
}
