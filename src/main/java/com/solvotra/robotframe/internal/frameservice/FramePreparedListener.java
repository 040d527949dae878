/*
 * Callback reporting whether frame preparation succeeded or failed.
 */
package com.solvotra.robotframe.internal.frameservice;

public interface FramePreparedListener {

    public void onError(String error);

    public void onPrepared();

}
