/*
 * Receives the outcome of RobotFrameManager.prepare: ready, or an error message.
 */
package com.solvotra.robotframe;

public interface RobotFramePreparedListener {
    void onPrepared();

    void onError(String errorMsg);
}
