/*
 * Contract for a speech dialog engine. It is initialized with a callback that reports readiness,
 * wakeups, silence, network changes and recognized speech, and is then started, stopped,
 * interrupted and released, with a keyword command that can be set on it.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

import java.util.List;

/**
 * 机器人对话引擎方案
 */
public interface IRobotDialogEngine {

    /**
     * Holds a command type and its keyword list; subclasses act on a keyword and the full text in
     * onProcess.
     */
    abstract class RobotDialogCommmand {
        public String type;
        public List<String> keywords;

        public RobotDialogCommmand(String type, List<String> keywords) {
            this.type = type;
            this.keywords = keywords;
        }

        public abstract boolean onProcess(String keyword, String fullText);
    }

    interface IRobotDialogEngineCallback {
        void initFinish(boolean success);
        void onWakeup();
        /**
         * RobotManager's implementation logs the timeout and returns false.
         */
        boolean onNoUserSpeak(int timeout);
        void onNetworkChange(boolean connected);
        void onDetectUserSpeak(String txt);
    }

    void init(IRobotDialogEngineCallback robotDialogEngineCallback);
    void start();
    void stop();
    void release();
    void setCommand(RobotDialogCommmand robotDialogCommmand);
    void interrupt();
}
