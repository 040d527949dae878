/*
 * Unchecked exception, named for an uninitialized TTS state, that passes an optional detail
 * message straight to RuntimeException.
 */
package com.solvotra.robotframe.internal.function.tts;

public class TTSUninitializedException extends RuntimeException {

    public TTSUninitializedException() {
        super();
    }

    public TTSUninitializedException(String detailMessage) {
        super(detailMessage);
    }
}
