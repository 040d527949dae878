/*
 * Contract for a pluggable speech recognition function: initialised through IInitialCallback, it
 * records with results through IFrameASRCallback, can stop or cancel, and uploads hot-word lists
 * with their own callback.
 */
package com.solvotra.robotframe.function.asr;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;

import java.util.List;

public interface IASRFunction extends IFunction {
    void initASR(IInitialCallback callback);

    void startRecord(IFrameASRCallback callback, boolean prompt);

    void stopRecord();

    void cancelRecord();

    void uploadHotWords(List<String> words, IFrameASRHotWordUploadCallback callback);
}
