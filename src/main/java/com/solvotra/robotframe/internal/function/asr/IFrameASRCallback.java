/*
 * Receives the events of one recognition: volume, start and end of recording, and then the
 * candidate list or an error.
 */
package com.solvotra.robotframe.internal.function.asr;

import com.solvotra.robotframe.function.asr.ASRError;

import java.util.List;

public interface IFrameASRCallback {
    void onVolumeChange(int volume);
    void onStartRecord();
    void onEndofRecord();
    void onResults(List<String> result);
    void onError(ASRError error);
}
