/*
 * Stand-in for the iFlytek MSC SDK's RecognizerListener (com.iflytek.cloud), which no registry
 * serves. The members that unnamed/CloudAsrEngine implements.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** One result chunk in JSON (see SpeechRecognizer); isLast marks the session's last chunk. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    /** volume is 0..30; data is the recorded audio of that stretch. */
    void onVolumeChanged(int volume, byte[] data);
}
