/*
 * Base for a runnable that carries one answer task through a fixed sequence and reports its
 * status. init stores the task and callback and resets the status to idle. Only on the first init
 * does it ask the subclass for its answer functions and init each one. run sets running and
 * notifies, then calls beforeExecute, executeSync and afterExecute in turn. It then sets finish or
 * error from executeSync's result, unless interrupt() has already set interrupted, and notifies
 * again. interrupt sets the status and stops every answer function.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.base;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;

import java.util.List;

/**
 * @Description: 处理一个任务
 */
public abstract class AnswerExecutorBase<T, A> implements IAnswerExecutor {

    private static final String TAG = "AnswerExecutorBase";

    /**
     * volatile because interrupt() is called on a different thread than run(), which reads the
     * value after executeSync returns.
     */
    protected volatile AnswerExecuteStatus mStatus = AnswerExecuteStatus.AES_IDLE;

    protected List<IAnswerFunc<A>> mAnswerFuncList;

    protected T mAnswerTask;

    protected IAnswerExecuteCallback mCallback;

    private boolean mInited;

    protected abstract void afterExecute(T answerTask);

    protected abstract RobotAnswerTask beforeExecute(T answerTask);

    protected abstract boolean executeSync(T answerTask);

    protected abstract List<IAnswerFunc<A>> getAnswerAllFunc();

    @Override
    public void interrupt() {
        LogTool.d(TAG, "interrupt");
        mStatus = AnswerExecuteStatus.AES_INTERRUPTED;
        for (IAnswerFunc<A> func : mAnswerFuncList) {
            func.stop();
        }
    }

    @Override
    public void run() {
        mStatus = AnswerExecuteStatus.AES_RUNNING;
        mCallback.onStatusChange(this);
        beforeExecute(mAnswerTask);
        boolean execResult = executeSync(mAnswerTask);
        afterExecute(mAnswerTask);
        // An interrupt that arrives during executeSync wins over its result, so the callback sees
        // interrupted rather than finish or error.
        if (mStatus != AnswerExecuteStatus.AES_INTERRUPTED) {
            mStatus = execResult ? AnswerExecuteStatus.AES_FINISH : AnswerExecuteStatus.AES_ERROR;
        }
        mCallback.onStatusChange(this);
    }

    public AnswerExecutorBase() {

    }

    public void init(T answerTask, IAnswerExecuteCallback callback) {
        this.mAnswerTask = answerTask;
        this.mCallback = callback;
        this.mStatus = AnswerExecuteStatus.AES_IDLE;
        // The function list is built once per executor instance, so later init calls on a reused
        // executor keep the same functions.
        if (!mInited) {
            mAnswerFuncList = getAnswerAllFunc();
            LogTool.d(TAG, "init " + mAnswerFuncList.size());
            if (mAnswerFuncList != null) {
                for (IAnswerFunc<A> func : mAnswerFuncList) {
                    func.init();
                }
            }
        }
        mInited = true;
    }

    public AnswerExecuteStatus getStatus() {
        return mStatus;
    }

    public boolean isRunning() {
        return mStatus == AnswerExecuteStatus.AES_RUNNING;
    }

    public boolean isInterrupted() {
        return mStatus == AnswerExecuteStatus.AES_INTERRUPTED;
    }

    public T getAnswerTask() {
        return mAnswerTask;
    }
}
