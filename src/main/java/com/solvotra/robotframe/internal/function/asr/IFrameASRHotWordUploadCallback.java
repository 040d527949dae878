/*
 * Reports the outcome of a hot-word upload; the error callback carries no detail.
 */
package com.solvotra.robotframe.internal.function.asr;

public interface IFrameASRHotWordUploadCallback {
    void onSuccess();
    void onError();
}
