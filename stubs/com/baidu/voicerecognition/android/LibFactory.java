/*
 * Stand-in for LibFactory and its JNI type of the Baidu speech SDK
 * (com.baidu.voicerecognition.android), which no registry serves. The JNI type fronts the MFE
 * voice-activity detector in the native library BDVoiceRecognitionClient_MFE_V1_s2, which this
 * host does not have. So every JNI here answers as a detector that cannot start: Init returns
 * NOT_AVAILABLE, and EventManagerVadMfe's start then ends in a ".error" event (code 7) instead
 * of a crash on a missing native method. No call touches native code.
 */
package com.baidu.voicerecognition.android;

import android.util.Log;

public final class LibFactory {
    /** The result of every JNI call: the native detector is absent. */
    public static final int NOT_AVAILABLE = -1;

    private LibFactory() {
    }

    /** type 1 is the MFE detector, the only one the app asks for. */
    public static JNI create(int type) {
        return new JNI(type);
    }

    public static final class JNI {
        private final int type;

        JNI(int type) {
            this.type = type;
        }

        public int Init() {
            Log.w("LibFactory", "native detector " + type + " is not available on this host");
            return NOT_AVAILABLE;
        }

        public int Exit() {
            return NOT_AVAILABLE;
        }

        public int SetParam(int paramType, int value) {
            return NOT_AVAILABLE;
        }

        public int SendData(short[] audio, int samples) {
            return NOT_AVAILABLE;
        }

        public int Detect() {
            return NOT_AVAILABLE;
        }

        public int GetCallbackData(byte[] buffer, int length) {
            return NOT_AVAILABLE;
        }
    }
}
