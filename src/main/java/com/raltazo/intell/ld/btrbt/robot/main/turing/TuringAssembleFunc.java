/*
 * Plays the output the robot framework assembles from Turing NLP results. start() converts the
 * assembled data into one RobotAnswerTask and hands it to TuringSDK.finishWait, wrapping playback
 * in the framework callback's onStart and onStop. init() must run first: it moves the state from
 * UNREADY to IDLE and reports success, and only then may start() be called. The state becomes
 * RUNNING when an answer starts, and only stop() sets it back to IDLE, because the finish callback
 * leaves it unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.robot.main.RobotStatus;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.assemble.IAssembleOutputFunction;
import com.solvotra.robotframe.internal.function.assemble.IFrameAssembleOutputCallback;
import com.solvotra.robotframe.multimodal.AssembleData;

import java.util.List;

public class TuringAssembleFunc implements IAssembleOutputFunction {

    private static final String TAG = "TuringResult";

    private Context mContext;
    private TuringSDK mTuringSDK;

    private FunctionState state = FunctionState.UNREADY;

    /**
     * The finish callback reads this field, not the start() argument, so a later start() replaces
     * the callback that receives onStop.
     */
    private IFrameAssembleOutputCallback iFrameAssembleOutputCallback;

    public TuringAssembleFunc(Context context, TuringSDK turingSDK) {
        mContext = context;
        mTuringSDK = turingSDK;
    }

    @Override
    public void init(IInitialCallback iInitialCallback) {
        LogTool.d(TAG, "init");
        state = FunctionState.IDLE;
        iInitialCallback.onSuccess(); //初始化成功, 之后start()才会被调用
    }

    @Override
    public void start(List<AssembleData> datas, IFrameAssembleOutputCallback callback, boolean isNormalEnd) {
        // Output plays only when the SDK is running, no answer task is already playing and the
        // robot is online. Otherwise the call returns without onStart or onStop.
        if (mTuringSDK.isRunning() && !RBTAnswerManager.getInstance(mContext).hasTaskRunning()
                && RobotManager.getInstance().getRobotStatus() == RobotStatus.ONLINE) {
            iFrameAssembleOutputCallback = callback;
            iFrameAssembleOutputCallback.onStart();
            state = FunctionState.RUNNING;
            // datas must be non-empty, because get(0) throws on an empty list before any
            // conversion.
            LogTool.d(TAG, "start " + datas.get(0));
            for (AssembleData d : datas) {
                RobotDialogStatusDispatcher.notifyAll(
                        IRobotDialogStatusObserver.RobotDialogStatus.RDS_DEBUG_LOG
                        , "「NLP」:\n " + d);
            }
            RobotAnswerTask task = TuringDataConvertor.assembleToAnswerTask(datas);
            // If no task can be built, the callback is closed at once, and neither a chat restart
            // nor RDS_ANSWER_END follows.
            if (task == null) {
                iFrameAssembleOutputCallback.onStop();
            } else {
                mTuringSDK.finishWait(task, new RBTAnswerManager.IRBTAnswerManagerCallback() {
                    @Override
                    public void onFinish(boolean interrupted, RobotAnswerTask task) {
                        iFrameAssembleOutputCallback.onStop();
                        // Chat restarts only after a normal end that was not interrupted.
                        if (isNormalEnd && !interrupted) {
                            RobotManager.getInstance().startChat();
                        }
                        // Reported after onStop on every finish, whether interrupted or not.
                        mTuringSDK.onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWER_END);
                        LogTool.d(TAG, "FrameAssembleOutputCallback.onStop()");
                    }
                });
            }
        }
    }

    @Override
    public void onFunctionLoad() {
        LogTool.d(TAG, "onFunctionLoad");
    }

    @Override
    public void onFunctionUnload() {
        LogTool.d(TAG, "onFunctionUnload");
    }

    @Override
    public void onFunctionInterrupted() {
        LogTool.d(TAG, "onFunctionInterrupted");
    }

    @Override
    public int getFunctionType() {
        return 200100;
    }

    @Override
    public void setStateObserver(IFunctionStateObserver iFunctionStateObserver) {

    }

    @Override
    public FunctionState getState() {
        return state;
    }

    @Override
    public void choiceProcessor(int i) {
        LogTool.d(TAG, "choiceProcessor");

    }

    @Override
    public void resetFunction() {
        LogTool.d(TAG, "resetFunction");

    }

    @Override
    public void stop() {
        // This only resets the state; it does not halt a playing answer or call onStop.
        state = FunctionState.IDLE;
    }

}
