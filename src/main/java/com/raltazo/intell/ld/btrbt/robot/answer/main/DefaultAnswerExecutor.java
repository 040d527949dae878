/*
 * Runs one robot answer task by splitting its answers into groups by sequence number and playing
 * the groups one after another in ascending order, while the answers inside a group run in
 * parallel on a shared pool of six threads. executeSync gets the ordered groups from
 * sortBySequenceAsc and passes each one to doHandleAnswerTaskSync. That method sizes mTaskLatch to
 * the group, dispatches every answer through doHandleAnswerAsync, and blocks until each answer has
 * counted the latch down. Each answer is offered to the inherited handler list until one handler
 * accepts it. The interrupted status is checked only between groups.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.main;

import android.os.SystemClock;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.answer.base.AnswerExecuteStatus;
import com.raltazo.intell.ld.btrbt.robot.answer.base.AnswerExecutorBase;
import com.raltazo.intell.ld.btrbt.robot.answer.base.IAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.answer.func.AudioAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.answer.func.ExpressionAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.answer.func.SystemAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.answer.func.TTSAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultAnswerExecutor extends AnswerExecutorBase<RobotAnswerTask, RobotAnswer> {
    private static final String TAG = "DefaultAnswerExecutor";

    /**
     * Read back by RBTAnswerManager.onAnswerFinish, which reports completion through it.
     */
    private RBTAnswerManager.IRBTAnswerManagerCallback mCallback;
    /**
     * Static, so every executor shares these six threads; a group with more than six answers waits
     * for threads to free up.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(6);
    /**
     * Replaced for every group and counted down from pool threads; as an instance field it
     * supports only one group at a time per executor.
     */
    private CountDownLatch mTaskLatch; //等待同一sequence的数据全部回复完毕

    public DefaultAnswerExecutor(RBTAnswerManager.IRBTAnswerManagerCallback callback) {
        super();
        mCallback = callback;
    }

    public RBTAnswerManager.IRBTAnswerManagerCallback getCallback() {
        return mCallback;
    }

    public DefaultAnswerExecutor setmCallback(RBTAnswerManager.IRBTAnswerManagerCallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    protected RobotAnswerTask beforeExecute(RobotAnswerTask answerTask) {
        LogTool.d(TAG, "beforeExecute");
        return null;
    }

    @Override
    protected void afterExecute(RobotAnswerTask answerTask) {
        LogTool.d(TAG, "afterExecute");
    }

    /**
     * Builds a new list of handler instances on each call.
     */
    @Override
    protected List<IAnswerFunc<RobotAnswer>> getAnswerAllFunc() {
        List<IAnswerFunc<RobotAnswer>> answerExecList = new ArrayList<>();
        answerExecList.add(new ExpressionAnswerFunc());
        answerExecList.add(new SystemAnswerFunc());
        answerExecList.add(new TTSAnswerFunc());
        answerExecList.add(new AudioAnswerFunc());
        return answerExecList;
    }

    @Override
    protected boolean executeSync(RobotAnswerTask answerTask) {
        LogTool.d(TAG, "executeSync");
        long start = SystemClock.elapsedRealtime();
        boolean execSucc = false;
        // Example: answers A (sequence 2), B (sequence 1) and C (sequence 2) become {1:[B], 2:[A,
        // C]}, so B runs alone first, then A and C run together.
        Map<Integer, RobotAnswerTask> answersMap = sortBySequenceAsc(answerTask);
        if (answersMap != null) {
            for (RobotAnswerTask answers : answersMap.values()) {
                // An interruption lets the current group finish; it only prevents the groups after
                // it from starting.
                if (mStatus == AnswerExecuteStatus.AES_INTERRUPTED) {
                    LogTool.d(TAG, "foreach AES_INTERRUPTED");
                    break;
                }
                // Every group holds at least one answer, so execSucc becomes true once any group
                // has been dispatched.
                if (doHandleAnswerTaskSync(answers)) {
                    execSucc = true;
                }
            }
            LogTool.d(TAG, "executeSync result:" + execSucc);
            LogTool.d(TAG, "executeSync cost:" + (SystemClock.elapsedRealtime() - start) + "ms");
            return execSucc;
        }
        return false;
    }

    //按sequence升序分组
    private static Map<Integer, RobotAnswerTask> sortBySequenceAsc(RobotAnswerTask answerTask) {
        // A null task or an empty list returns null, which executeSync reports as false.
        if (answerTask == null || answerTask.getList().size() == 0) {
            return null;
        }
        Map<Integer, RobotAnswerTask> answerTaskMap = new HashMap<>();
        Map<Integer, Boolean> existFaceForSequence = new HashMap<>();
        for (RobotAnswer answer : answerTask.getList()) {
            int sequence = answer.sequence;
            // The group is created before the Face check, but an answer is skipped only after its
            // sequence already holds a Face, so no group is left empty.
            if (!answerTaskMap.containsKey(sequence)) {
                answerTaskMap.put(sequence, new RobotAnswerTask());
            }
            // Only the first "Face" answer of each sequence is kept; answers in other domains are
            // kept even when they repeat.
            if ("Face".equals(answer.domain) && existFaceForSequence.containsKey(sequence)) {
                continue;//同sequence内去除重复表情面部
            }
            answerTaskMap.get(sequence).getList().add(answer);
            if ("Face".equals(answer.domain)) {
                existFaceForSequence.put(sequence, true);
            }
        }
        // Keys are iterated in ascending sequence order; a null key compares as equal.
        TreeMap<Integer, RobotAnswerTask> result = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                return lhs - rhs;
            }
        });
        result.putAll(answerTaskMap);
        return result;
    }

    /**
     * 处理单个task的数据
     * 同一task中的多域内容并行执行，等待全部完成后返回
     */
    private boolean doHandleAnswerTaskSync(RobotAnswerTask answerTask) {
        boolean result = false;
        if (answerTask == null || answerTask.getList().size() == 0) {
            return result;
        }
        // The count equals the group size, so each answer must count down exactly once, either
        // directly or from its pool task, for await to return.
        mTaskLatch = new CountDownLatch(answerTask.getList().size());
        for (RobotAnswer answer : answerTask.getList()) {
            doHandleAnswerAsync(answer);
        }
        // True as soon as the answers are dispatched, whatever the handlers do with them.
        result = true;
        try {
            // If the waiting thread is interrupted, the exception is printed and the method
            // returns without waiting for the rest of the group.
            mTaskLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理单条task中的单域数据，需要异常处理
     */
    private void doHandleAnswerAsync(final RobotAnswer robotAnswer) {
        // A null answer or domain is skipped but still counts down, so the group's await can
        // complete.
        if (robotAnswer == null || robotAnswer.domain == null) {
            mTaskLatch.countDown();
            return;
        }
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogTool.d(TAG, Thread.currentThread().getId() + "===== start doHandleAnswerSync domain:" + robotAnswer.domain);
                    doHandleAnswerSync(robotAnswer);
                } catch (Throwable e) {
                    LogTool.e(TAG, LogTool.getStackTraceString(e));
                    e.printStackTrace();
                }
                mTaskLatch.countDown();
                LogTool.d(TAG, Thread.currentThread().getId() + "===== end doHandleAnswerSync domain:" + robotAnswer.domain);
            }
        });
    }

    private boolean doHandleAnswerSync(RobotAnswer robotAnswer) {
        LogTool.d(TAG, "doHandleAnswerSync domain:" + robotAnswer.domain);
        boolean isExec = false;
        // Handlers are tried in list order, and the first that returns true ends the search.
        for (IAnswerFunc<RobotAnswer> execFunc : mAnswerFuncList) {
            isExec = execFunc.execSync(robotAnswer);
            if (isExec) {
                break;
            }
        }
        return true;
    }
}
