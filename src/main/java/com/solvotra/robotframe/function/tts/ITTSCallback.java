/*
 * Scenario-facing speech events: start with its text, pause, resume, completion, error.
 */
package com.solvotra.robotframe.function.tts;

public interface ITTSCallback {
    void onStart(String text);

    void onPaused();

    void onResumed();

    void onCompleted();

    void onError(String error);
}
