/*
 * Stand-in for the iFlytek MSC SDK's LexiconListener (com.iflytek.cloud), which no registry serves.
 */
package com.iflytek.cloud;

public interface LexiconListener {
    /** error is null when the lexicon was accepted. */
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
