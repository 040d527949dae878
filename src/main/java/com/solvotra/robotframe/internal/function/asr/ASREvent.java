/*
 * Carries one ASR request to the subscriber named by DES. It is either a recognition command, with
 * an optional result callback and a prompt flag, or a hot-word upload, with its word list and
 * upload callback. The recognition constructors leave both hot-word fields null. The upload
 * constructor leaves iAsrCallback null and prompt false.
 */
package com.solvotra.robotframe.internal.function.asr;

import com.solvotra.robotframe.internal.function.FunctionEvent;

import java.util.List;

public class ASREvent extends FunctionEvent {
    public static final String DES = "ASREvent";
    public final IFrameASRCallback iAsrCallback;
    public final boolean prompt;

    public final List<String> hotWords;
    public final IFrameASRHotWordUploadCallback hotWordUploadCallback;

    /**
     * Suits commands that need neither a callback nor a prompt tone.
     */
    public ASREvent(int eventType) {
        this(eventType, null, false);
    }

    public ASREvent(int eventType, boolean prompt) {
        this(eventType, null, prompt);
    }

    public ASREvent(int eventType, IFrameASRCallback iAsrCallback, boolean prompt) {
        super(eventType);
        this.iAsrCallback = iAsrCallback;
        this.prompt = prompt;
        this.hotWords = null;
        this.hotWordUploadCallback = null;
    }

    public ASREvent(int eventType, List<String> hotWords, IFrameASRHotWordUploadCallback hotWordUploadCallback) {
        super(eventType);
        this.iAsrCallback = null;
        this.prompt = false;
        this.hotWordUploadCallback = hotWordUploadCallback;
        this.hotWords = hotWords;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString() {
        // Only the type and the recognition callback are printed; prompt and the hot-word fields
        // are left out.
        return "ASREvent{" +
                "eventType=" + eventType +
                ", iAsrCallback=" + iAsrCallback +
                '}';
    }

}
