/*
 * Receives the outcome of RobotFrameManager.shutDown: done, or an error message.
 */
package com.solvotra.robotframe;

public interface RobotFrameShutdownListener {
    void onShutDown();

    void onError(String errorMsg);
}
