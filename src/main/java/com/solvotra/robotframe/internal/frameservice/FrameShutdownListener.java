/*
 * Callback that FrameService notifies while shutting down.
 */
package com.solvotra.robotframe.internal.frameservice;

public interface FrameShutdownListener {
    public void onShutDown();
    public void onError(String error);
}
