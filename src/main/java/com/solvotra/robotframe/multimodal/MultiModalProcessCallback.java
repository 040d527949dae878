/*
 * Receives each AssembleData built asynchronously; it is invoked on the processor's own thread,
 * not the caller's.
 */
package com.solvotra.robotframe.multimodal;

public interface MultiModalProcessCallback {
    void onGenMultiModal(AssembleData assembleData);
}
