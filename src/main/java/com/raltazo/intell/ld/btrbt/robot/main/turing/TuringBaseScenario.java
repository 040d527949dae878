/*
 * Gives the Turing scenarios their shared behavior, so each subclass supplies only its app key.
 * onTransmitData takes a recognized Behavior and checks that the SDK is running, no answer is
 * playing, the robot is online and results exist. It then builds a RobotAnswerTask and passes it
 * to TuringSDK.finishWait with one shared finish callback. For a fixed set of content intents, the
 * answer is first requested from ChatDataManager, and the Behavior itself is converted if that
 * request fails. The mDone flag links the finish callback to configScenarioRuntime, which allows
 * default chat only once the last answer has finished.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;
import android.os.Bundle;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.robot.main.RobotStatus;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

/**
 * 图灵场景基类
 */

public abstract class TuringBaseScenario  implements IScenario, TuringConfig {

    private static final String TAG = "TuringResult";

    Context mContext;
    TuringSDK mTuringSDK;

    public TuringBaseScenario(Context context, TuringSDK turingSDK) {
        mContext = context;
        mTuringSDK = turingSDK;
    }

    /**
     * Defaults to false, so default chat stays off until the first answer finishes.
     */
    private boolean mDone;//回答是否已播放结束, 决定是否允许默认闲聊

    /**
     * Shared by every answer of this scenario. An answer not interrupted resumes chat, and every
     * finish marks the answer done and reports RDS_ANSWER_END.
     */
    private RBTAnswerManager.IRBTAnswerManagerCallback mAnswerCallback = new RBTAnswerManager.IRBTAnswerManagerCallback() {
        @Override
        public void onFinish(boolean interrupted, RobotAnswerTask task) {
            if (!interrupted) {
                RobotManager.getInstance().startChat();
            }
            mDone = true;
            mTuringSDK.onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWER_END);
            LogTool.d(TAG, "onTransmitData end");
        }
    };

    @Override
    public void onScenarioLoad() {
    }

    @Override
    public void onScenarioUnload() {
    }

    @Override
    public boolean onStart() {
        LogTool.d(TAG, "onStart");
        return true;
    }

    @Override
    public boolean onExit() {
        LogTool.d(TAG, "onExit");
        return true;
    }

    @Override
    public boolean onTransmitData(final Behavior behavior) {
        if (mTuringSDK.isRunning() && !RBTAnswerManager.getInstance(mContext).hasTaskRunning()
                && RobotManager.getInstance().getRobotStatus() == RobotStatus.ONLINE && behavior.results != null) {
            LogTool.d(TAG, "onTransmitData : " + behavior);
            // Cleared before the answer is fetched, so configScenarioRuntime disallows default
            // chat until mAnswerCallback sets the flag again.
            mDone = false;
            RobotDialogStatusDispatcher.notifyAll(
                    IRobotDialogStatusObserver.RobotDialogStatus.RDS_DEBUG_LOG
                    , "「NLP」:\n " + behavior);

            //图灵识别出来的结果是这些类型的场景时, 才向自有数据获取回答
            if (behavior.getIntent().getAppKey().equals(SCENE_KEY_ANIMAL)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_INSTRUMENT_SOUND)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_NATURE)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_DANCE)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_LOOK_PIC_STORY)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_REPEAT)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_MUSIC)
                    || behavior.getIntent().getAppKey().equals(SCENE_KEY_STORY)
                    ){
                // Example: an intent key of "os.sys.animalSounds" reaches this branch, announces
                // RDS_RALTAZO_RECOGNIZING and waits for ChatDataManager, while "os.sys.ask" goes
                // to the else branch and is converted at once.
                RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_RALTAZO_RECOGNIZING);
                ChatDataManager.getInstance().getChatAnswerTask(behavior, new ChatDataManager.DataCallback() {
                    @Override
                    public void onSuccess(RobotAnswerTask task) {
                        LogTool.d(TAG, "getChatAnswerTask success ");
                        mTuringSDK.finishWait(task, mAnswerCallback);
                    }

                    @Override
                    public void onFailure() {
                        LogTool.d(TAG, "getChatAnswerTask onFailure ");
                        // On failure the code falls back to converting the Behavior itself, the
                        // same path that unlisted intents take.
                        RobotAnswerTask task = TuringDataConvertor.behaviorToAnswerTask(mContext, behavior);
                        mTuringSDK.finishWait(task, mAnswerCallback);
                    }
                });
            } else {
                RobotAnswerTask task = TuringDataConvertor.behaviorToAnswerTask(mContext, behavior);
                mTuringSDK.finishWait(task, mAnswerCallback);
            }
        }
        // Returns true whether or not an answer was started, including when any of the entry
        // checks fails.
        return true;
    }

    @Override
    public boolean onUserInterrupted(int i, Bundle bundle) {
        return false;
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config) {
        LogTool.d(TAG, "configScenarioRuntime");
        // Example: right after onTransmitData clears mDone, this sets allowDefaultChat to false,
        // and once mAnswerCallback runs it sets it to true. The passed config is changed in place
        // and returned.
        config.allowDefaultChat = mDone;
        return config;
    }

}
