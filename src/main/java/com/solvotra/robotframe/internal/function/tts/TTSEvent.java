/*
 * Immutable event for the subscriber keyed by DES, carrying either a FrameTTSConfig or text with
 * an IFrameTTSCallback. Fields that a constructor does not take stay null, and the type-only
 * constructor leaves all three null.
 */
package com.solvotra.robotframe.internal.function.tts;

import com.solvotra.robotframe.internal.function.FunctionEvent;

public class TTSEvent extends FunctionEvent {
    public static final String DES = "TTSEvent";
    public final FrameTTSConfig ttsConfig;
    public final String content;
    public final IFrameTTSCallback iTtsCallback;

    public TTSEvent(int eventType) {
        super(eventType);
        this.ttsConfig  = null;
        this.content    = null;
        this.iTtsCallback = null;
    }

    public TTSEvent(int eventType, FrameTTSConfig ttsConfig) {
        super(eventType);
        this.ttsConfig  = ttsConfig;
        this.content    = null;
        this.iTtsCallback = null;
    }

    public TTSEvent(int eventType, String content, IFrameTTSCallback callback){
        super(eventType);
        this.ttsConfig  = null;
        this.content    = content;
        this.iTtsCallback = callback;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    /**
     * Includes all three payload fields; null ones print as "null".
     */
    @Override
    public String toString() {
        return "TTSEvent{" +
                "eventType=" + eventType +
                ", ttsConfig=" + ttsConfig +
                ", content='" + content + '\'' +
                ", iTtsCallback=" + iTtsCallback +
                '}';
    }
}
