/*
 * Unchecked exception that DefaultASR throws when a call arrives while its current engine is
 * UNREADY.
 */
package com.solvotra.robotframe.internal.function.asr;

public class ASRUninitializedException extends RuntimeException {
    public ASRUninitializedException() {
        super();
    }

    public ASRUninitializedException(String detailMessage) {
        super(detailMessage);
    }
}
