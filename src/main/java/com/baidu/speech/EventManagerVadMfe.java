/*
 * Supplies EventManagerVad with a backend built on a native detector reached through
 * LibFactory.JNI, whose library is loaded once when the class loads. MfeVad sends each chunk to
 * the native side, reads a 0/1 speech status, and turns status changes into begin and end
 * positions in milliseconds. It returns these in the spSt/spEd query format that EventManagerVad
 * parses. Status, position and points persist between calls and are reset by AudioSegInitial,
 * which must run first.
 */
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import com.baidu.voicerecognition.android.LibFactory;

import org.json.JSONObject;

public class EventManagerVadMfe extends EventManagerVad {

    static {
        // A load failure is only printed, so the class still loads.
        try {
            System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses "vad" as both input and output prefix.
     */
    EventManagerVadMfe(Context context) {
        this(context, "vad", "vad");
    }

    EventManagerVadMfe(Context context, String input) {
        this(context, input, input);
    }

    EventManagerVadMfe(Context context, String input, String output) {
        super(context, input, output, new MfeVad(context));
    }

    static class MfeVad implements EventManagerVad.VadInterface {


        /**
         * Static and so shared by all instances; it receives callback data that is never read
         * afterwards.
         */
        private static final byte[] CACHE_BUFFER = new byte[32768];
        private final LibFactory.JNI jni;
        /**
         * Used both for the millisecond arithmetic and as the value of native parameter 13.
         */
        private final int sampleRate = 16000;

        public MfeVad(Context context) {
            jni = LibFactory.create(1);
        }

        /**
         * Status of the previous chunk, 0 or 1; 0 after init.
         */
        int oldStatus;

        /**
         * Milliseconds of audio sent since init; beginMills and endMills are positions on this
         * scale.
         */
        private int audioMills = 0;
        private int beginMills = 0;
        private int endMills = 0;

        @Override
        public String AudioSegDetect(short[] audio, int samples, boolean criticalPause) {
            jni.SendData(audio, audio.length);
            int rDetect = jni.Detect();
            logger.info("mfe rDetect = " + rDetect);
            jni.GetCallbackData(CACHE_BUFFER, CACHE_BUFFER.length);

            final int curStatus;
            // Results other than 0 or 1 count as no speech, and the native detector is restarted
            // below.
            if (rDetect == 0 || rDetect == 1) {
                curStatus = rDetect;
            } else {
                curStatus = 0;
            }
            logger.info("mfe rDetect = " + rDetect + ", curStatus = " + curStatus);


            if (rDetect > 1 || rDetect < 0) {
                logger.info("mfe re-init ");
                jni.Exit();
                jni.Init();
            }

            // A 0→1 change sets begin 600 ms back, clamped at 0 (at 1000 ms begin becomes 400); a
            // 1→0 change sets end to the position before this chunk; 0→0 resets both to -1; 1→1
            // changes neither.
            if (oldStatus == 0) {
                if (curStatus == 0) {
                    beginMills = endMills = -1;
                } else if (curStatus == 1) {
                    beginMills = Math.max(0, audioMills - 600);
                }
            } else if (oldStatus == 1) {
                if (curStatus == 0) {
                    endMills = audioMills;
                } else if (curStatus == 1) {
                } else {
                    throw sneakyThrow(new Exception("vad error"));
                }
            }




            // Advances the position by the chunk's milliseconds at the sample rate, so 320 samples add 20.
            audioMills += Math.max(0, samples * 1000 / sampleRate);


            oldStatus = curStatus;
            // With begin 400 and end -1 this gives "spSt=400&spEd=-1&pauseSpEd="; pauseSpEd stays
            // empty and only spSt and spEd are read.
            String ret = String.format("spSt=%s&spEd=%s&pauseSpEd=", beginMills, endMills, endMills);
            Log.d("mfe", "---- ret " + ret);
            return ret;
        }


        @Override
        public String AudioSegDetectWithPause(short[] audio, int samples, boolean criticalPause) {
            // criticalPause has no effect, since AudioSegDetect does not use it.
            return AudioSegDetect(audio, samples, criticalPause);
        }

        @Override
        public int AudioSegFree() {
            this.jni.Exit();
            return 0;
        }

        @Override
        public int AudioSegInitial(Context context, JSONObject config) {
            // Exits first so every start runs a fresh Init with the parameters below, and from the
            // start of the audio.
            this.jni.Exit();
            // Statuses and points start at 0 for the new session.
            oldStatus = audioMills = beginMills = endMills = 0;


            // Pairs of native parameter id and value, applied in order before Init.
            int[] params = {
                    1, 250,
                    2, 1875,
                    3, 10,
                    4, 5,
                    8, 0,
                    10, 1,
                    13, sampleRate,
                    14, 4,
                    16, 5,
                    21, 1,
            };


            for (int i = 0; i < params.length; i += 2) {
                int type = params[i];
                int value = params[i + 1];
                jni.SetParam(type, value);
            }

            int ret = jni.Init();
            if (ret == 0) {
                return 0;
            } else {
                // Thrown unchecked so EventManagerVad.send reports it; the message has no "#", so
                // the error code is 7.
                throw sneakyThrow(new Exception("mfe init error " + ret));
            }
        }

        @Override
        public int AudioSegReset() {
            // Restarts the native detector without resetting the tracked status or positions.
            this.jni.Exit();
            jni.Init();
            return 0;
        }

        // 不声明受检异常而直接抛出
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erasure makes the cast unchecked, so the original throwable propagates unchanged;
            // the declared return only lets callers write "throw sneakyThrow(...)".
            throw (T) thrown;
        }
    }
}
