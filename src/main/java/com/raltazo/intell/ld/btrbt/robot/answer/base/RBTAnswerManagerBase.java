/*
 * Runs answer executors one at a time on a single worker thread, and a newer request pre-empts the
 * current one. answer(executor, task) inits the executor with the shared callback and queues it if
 * it is not already queued. It then interrupts the current executor, or starts the next one when
 * none is current. When an executor ends with finish, error or interrupted, the callback calls
 * onAnswerFinish and starts the next queued executor. If the queue is empty, it clears the current
 * one instead. Subclasses supply answer(T) and onAnswerFinish.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.base;

import android.content.Context;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RBTAnswerManagerBase<T> {
    private static final String TAG = "RBTAnswerManagerBase";

    //需要执行的任务队列
    protected ConcurrentLinkedQueue<AnswerExecutorBase> mTaskQueue =
            new ConcurrentLinkedQueue<>();
    //当前正在执行的任务
    protected AnswerExecutorBase mCurDoingExecutor;

    /**
     * A single thread, so two executors never run at once; the next one is handed over only from
     * the callback at the end of the current run().
     */
    protected ExecutorService mExeThreadPool = Executors.newSingleThreadExecutor();

    protected Context mContext;

    public abstract void answer(T data);

    public RBTAnswerManagerBase(Context context) {
        this.mContext = context;
    }

    /**
     * 入列执行相应的回答
     *
     * @param answerExecutor
     * @param answerTask
     */
    public synchronized void answer(AnswerExecutorBase answerExecutor, T answerTask) {
        LogTool.d(TAG, "answer");
        if (answerExecutor == null || answerTask == null) {
            throw new IllegalArgumentException("机器人应答出错，参数错误");
        }
        // init runs before queuing, so an executor already waiting gets the new task in place.
        // Example: executor E queued with task A, then answer(E, B), leaves one E in the queue,
        // and it runs with B.
        answerExecutor.init(answerTask, mAnswerExecuteCallback);
        if (!mTaskQueue.contains(answerExecutor)) {
            mTaskQueue.add(answerExecutor);
        }
        if (mCurDoingExecutor != null) {
            LogTool.d(TAG, "Running");
            // The current executor is stopped, not removed. Its run() then ends with interrupted,
            // and the callback starts the newly queued executor.
            mCurDoingExecutor.interrupt();
        } else {
            LogTool.d(TAG, "no Running");
            doExecuteNext();
        }
    }

    /**
     * 停止当前任务
     */
    public void interruptCurTask() {
        // Only a running executor is interrupted; an idle or finished current one is left alone.
        if(mCurDoingExecutor != null && mCurDoingExecutor.isRunning()) {
            mCurDoingExecutor.interrupt();
        }
    }

    /**
     * 当前有任务在执行
     *
     * @return
     */
    public boolean hasTaskRunning() {
        return mCurDoingExecutor != null && mCurDoingExecutor.isRunning();
    }

    /**
     * Called from answer() on the caller's thread and from the callback on the pool thread, under
     * one lock, so answer() never queues a task between the empty check and the clearing below.
     */
    private synchronized void doExecuteNext() {
        LogTool.d(TAG, "doExecuteNext queue size:" + mTaskQueue.size());
        LogTool.d(TAG, "doExecuteNext mCurDoingExecutor != null:" + (mCurDoingExecutor != null));
        if (mTaskQueue.size() == 0) {
            mCurDoingExecutor = null;
        } else {
            mCurDoingExecutor = mTaskQueue.poll();
            mExeThreadPool.execute(mCurDoingExecutor);
        }
    }

    /**
     * 任务执行结束后回调
     *
     * @param isLastTask
     * @param lastExcutor
     */
    protected abstract void onAnswerFinish(boolean isLastTask, AnswerExecutorBase lastExcutor);

    /**
     * Shared by every executor this manager inits. It runs on the pool thread at the start and end
     * of each run(), and only an end status moves the queue on.
     */
    private IAnswerExecuteCallback mAnswerExecuteCallback = new IAnswerExecuteCallback<
            RobotAnswerTask>() {
        @Override
        public void onStatusChange(AnswerExecutorBase<RobotAnswerTask, ?> executor) {
            LogTool.d(TAG, "onStatusChange executor " + executor);
            LogTool.d(TAG, "onStatusChange curExecutor " + mCurDoingExecutor);
            if (executor != null) {
                AnswerExecuteStatus answerExecuteStatus = executor.getStatus();
                LogTool.d(TAG, "onStatusChange status: " + answerExecuteStatus);
                if (answerExecuteStatus == AnswerExecuteStatus.AES_ERROR ||
                        answerExecuteStatus == AnswerExecuteStatus.AES_FINISH ||
                        answerExecuteStatus == AnswerExecuteStatus.AES_INTERRUPTED) {

                    // isLastTask is true when no executor is waiting after this one.
                    onAnswerFinish(mTaskQueue.size() == 0, executor);
                    doExecuteNext();
                }
            }
        }
    };

}
