/*
 * Speaks the text of Talk answers through the TTS engine and blocks the caller until speech
 * completes, fails or is stopped. init creates the engine once, and only after RobotManager
 * reports its engine initialised. execSync filters the text and speaks it. The shared callback,
 * stop and reset count down the latch that execSync created, releasing the waiting caller.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.func;

import android.os.Bundle;
import android.text.TextUtils;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.ld.btrbt.robot.answer.base.IAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.solvotra.robotframe.function.tts.ITTSCallback;
import com.solvotra.robotframe.function.tts.TTS;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 智能体文本语音播报
 */
public class TTSAnswerFunc implements IAnswerFunc<RobotAnswer> {
    private static final String TAG = "TTSAnswerFunc";
    /**
     * Stays null until init runs with the robot engine initialised; while it is null, execSync
     * returns false for every answer.
     */
    private TTS mTTS;
    /**
     * Made for each spoken text; completion, error, reset and stop each count it down.
     */
    private CountDownLatch mLatch;

    @Override
    public void init() {
        LogTool.d(TAG, "init " + mTTS);
        // Guarded so repeated init calls keep the first engine instead of creating another.
        if (mTTS == null && RobotManager.getInstance().isInitedEngine()) {
            // The scenario handed to TTS is a stub whose callbacks do nothing and return false or
            // null.
            mTTS = new TTS(ContextFinder.getApplication(), new IScenario() {
                @Override
                public void onScenarioLoad() {

                }

                @Override
                public void onScenarioUnload() {

                }

                @Override
                public boolean onStart() {
                    return false;
                }

                @Override
                public boolean onExit() {
                    return false;
                }

                @Override
                public boolean onTransmitData(Behavior behavior) {
                    return false;
                }

                @Override
                public boolean onUserInterrupted(int i, Bundle bundle) {
                    return false;
                }

                @Override
                public String getScenarioAppKey() {
                    return null;
                }

                @Override
                public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig scenarioRuntimeConfig) {
                    return null;
                }
            });
        }
    }

    @Override
    public void reset() {
        if (mTTS != null) {
            mTTS.stop();
        }
        if (mLatch != null) {
            mLatch.countDown();
        }
    }

    @Override
    public void stop() {
        LogUtils.d("");
        if (mTTS != null) {
            mTTS.stop();
        }
        if (mLatch != null) {
            mLatch.countDown();
        }
    }

    private ITTSCallback mTTSCallback = new ITTSCallback() {
        @Override
        public void onStart(String s) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onCompleted() {
            LogTool.d(TAG, "onCompleted");
            if (mLatch != null) {
                mLatch.countDown();
            }
        }

        // An error also releases the wait, so execSync still returns true when speech failed.
        @Override
        public void onError(String s) {
            LogTool.d(TAG, "onError " + s);
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    @Override
    public boolean execSync(RobotAnswer robotAnswer) {
        boolean result = false;
        // Only Talk answers with non-empty text are spoken; anything else returns false without
        // blocking.
        if (mTTS != null && robotAnswer.domain.equals("Talk")) {
            LogTool.d(TAG, "TTSAnswerFunc text:" + robotAnswer.object.text);
            String text = robotAnswer.object.text; // 文本内容
            if (!TextUtils.isEmpty(text)) {
                mLatch = new CountDownLatch(1);
                LogTool.d(TAG, "TTS:" + mTTS);
                mTTS.speak(filterTag(text), mTTSCallback);
                try {
                    // An interrupt is only logged, and the call still returns true.
                    mLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = true;
            }
        }
        return result;
    }

    private String filterTag(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Replaces every "<baby_name>" placeholder with a fixed Chinese form of address.
            str = str.replaceAll("<baby_name>", "宝贝");
            Pattern p = Pattern.compile("\\d-");
            Matcher m = p.matcher(str);
            // Only the first digit followed by a hyphen is rewritten, its hyphen becoming the
            // Chinese word for minus: "3-2=1" gives m.start() 0, so the result is "3", the minus
            // word, then "2=1"; later hyphens stay unchanged.
            if (m.find()) {
                int start = m.start();
                str = str.substring(0, start + 1) + "减" + str.substring(start + 2, str.length());
            }
            // Every asterisk becomes the Chinese words for "multiplied by", so "2*3" is spoken as
            // a product.
            str = str.replaceAll("\\*", "乘以");
        }
        return str;
    }
}
