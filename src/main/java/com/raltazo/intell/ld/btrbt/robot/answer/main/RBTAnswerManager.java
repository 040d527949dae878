/*
 * Singleton entry point that admits robot answer tasks and runs each accepted one through a new
 * DefaultAnswerExecutor handed to the base manager. answer(task, callback) first applies
 * checkAllow, which compares the incoming task type with the type of the running task, and then
 * the interval check. answerSync wraps that call with a latch released by the finish callback.
 * onAnswerFinish passes completion to the callback stored in the executor.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.main;

import android.content.Context;
import android.os.SystemClock;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.answer.base.AnswerExecutorBase;
import com.raltazo.intell.ld.btrbt.robot.answer.base.RBTAnswerManagerBase;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;

import java.util.concurrent.CountDownLatch;

/**
 * 机器人答案管理类
 * 用于管理表情、系统指令、tts、播放
 */

public class RBTAnswerManager extends RBTAnswerManagerBase<RobotAnswerTask> {
    private static final String TAG = "RBTAnswerManager";
    private static RBTAnswerManager sInstance = null;
    /**
     * Elapsed-realtime timestamp of the last accepted task; 0 means no task has been accepted yet.
     */
    private long mLastAnswerTime;
    /**
     * With a value of 0 the elapsed time is never below it, so doCheckIntervalTime never refuses a
     * task.
     */
    private static final int INTERVAL_TIME_BETWEEN_TASK = 0;//回复时间间隔时间

    /**
     * The context is used only by the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static RBTAnswerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RBTAnswerManager.class) {
                if (sInstance == null) {
                    sInstance = new RBTAnswerManager(context);
                }
            }
        }
        return sInstance;
    }

    private RBTAnswerManager(Context context) {
        super(context);
    }

    //同步方法，会阻塞当前线程直至回复执行结束
    public void answerSync(RobotAnswerTask answerTask) {
        // A single count, released by onFinish when the executor reports completion.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        boolean accepted = answer(answerTask, new IRBTAnswerManagerCallback() {
            @Override
            public void onFinish(boolean isInterrupted, RobotAnswerTask answerTask) {
                countDownLatch.countDown();
            }
        });
        //未被接受的任务不会回调，无需等待
        if (!accepted) {
            return;
        }
        try {
            // Blocks the caller until the task finishes; an interruption is printed and ends the
            // wait early.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //有返回值，用于判断任务是否被执行
    public boolean answer(final RobotAnswerTask answerTask, IRBTAnswerManagerCallback callback) {
        boolean result = false;
        // checkAllow runs first because doCheckIntervalTime records the current time as a side
        // effect, so a task refused by priority does not restart the interval.
        if (checkAllow(answerTask) && doCheckIntervalTime()) {
            // Each accepted task gets its own executor holding the callback, which is where
            // onAnswerFinish finds it later.
            answer(new DefaultAnswerExecutor(callback), answerTask);
            result = true;
        }
        return result;
    }

    public boolean checkAllow(RobotAnswerTask answerTask) {
        long start = SystemClock.elapsedRealtime();

        // Only a running executor that holds a task can block a new one; otherwise every task is
        // allowed.
        if (mCurDoingExecutor != null && mCurDoingExecutor.isRunning() && mCurDoingExecutor.getAnswerTask() != null) {
            LogTool.d(TAG, "cost1:" + (SystemClock.elapsedRealtime() - start));
            int curTaskType = ((RobotAnswerTask) mCurDoingExecutor.getAnswerTask()).getType();

            LogTool.d(TAG, "cost2:" + (SystemClock.elapsedRealtime() - start));
            //优先级小的任务不执行
            if (answerTask.getType() < curTaskType) {
                LogTool.d(TAG, "answer 禁止中断执行1，task type：" + answerTask.getType());
                return false;
            }

            //以下类型的任务不允许被同类任务中断
            if (answerTask.getType() == curTaskType
                    && (curTaskType == RobotAnswerTask.TYPE_RBT_CHAT
                    || curTaskType == RobotAnswerTask.TYPE_RBT_GREETING
                    || curTaskType == RobotAnswerTask.TYPE_RBT_INTERRUPTED
                    || curTaskType == RobotAnswerTask.TYPE_MOB_REST_PROMPT_FEEDBACK
                    || curTaskType == RobotAnswerTask.TYPE_MOB_ONEKEY_LOCKSCREEN_FEEDBACK
            )) {
                LogTool.d(TAG, "answer 禁止中断执行2，task type：" + answerTask.getType());
                return false;
            }
        }
        LogTool.d(TAG, "cost3:" + (SystemClock.elapsedRealtime() - start));

        return true;

    }

    private boolean doCheckIntervalTime() {

        if (mLastAnswerTime != 0 && (SystemClock.elapsedRealtime() - mLastAnswerTime) < INTERVAL_TIME_BETWEEN_TASK) {
            LogTool.d(TAG, "answer 禁止中断执行，执行间隔太短");
            return false;
        }

        // Recorded on every accepted call, which is what the next interval check measures against.
        mLastAnswerTime = SystemClock.elapsedRealtime();

        return true;
    }

    /**
     * Returns TYPE_NONE when there is no executor or it holds no task; unlike checkAllow, it does
     * not require the executor to be running.
     */
    public int getCurTaskType() {
        if (mCurDoingExecutor != null) {
            RobotAnswerTask answerTask = (RobotAnswerTask) mCurDoingExecutor.getAnswerTask();
            if (answerTask != null) {
                return answerTask.getType();
            }
        }
        return RobotAnswerTask.TYPE_NONE;
    }

    @Override
    public void answer(RobotAnswerTask answerTask) {
        // Passes a null callback, so onAnswerFinish reports nothing for tasks started this way.
        answer(answerTask, null);
    }

    @Override
    protected void onAnswerFinish(boolean queueNoTask, AnswerExecutorBase executorBase) {
        if (executorBase != null) {
            DefaultAnswerExecutor defaultAnswerExecutor = (DefaultAnswerExecutor) executorBase;
            if (defaultAnswerExecutor.getCallback() != null) {
                defaultAnswerExecutor.getCallback().onFinish(defaultAnswerExecutor.isInterrupted(), defaultAnswerExecutor.getAnswerTask());
            }
        }
    }


    /**
     * Called once for each accepted task when its executor finishes, with the executor's
     * interrupted state and its task.
     */
    public interface IRBTAnswerManagerCallback {
        void onFinish(boolean isInterrupted, RobotAnswerTask answerTask);
    }
}
