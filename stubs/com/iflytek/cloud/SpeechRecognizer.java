/*
 * Stand-in for the iFlytek MSC SDK's cloud SpeechRecognizer (com.iflytek.cloud), which no registry
 * serves. It hears text from host.HostMicrophone instead of audio. For each session it calls the
 * listener on the main looper as unnamed/CloudAsrEngine expects: onBeginOfSpeech, onVolumeChanged,
 * onEndOfSpeech and one last onResult whose JSON holds the words, one candidate each,
 * {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]}. Silence, a stop before any speech, or nothing
 * heard within "vad_bos" ms of the main looper's clock gives onError with code 10118 (no speech).
 * "asr_ptt" "0" leaves out punctuation.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import host.HostMicrophone;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    /** Codes as unnamed/CloudAsrEngine reads them: no speech (103), not available (102); other (101). */
    private static final int NO_SPEECH = 10118;
    private static final int NOT_AVAILABLE = 21001;
    private static final int INVALID_PARAM = 10000;
    private static final int DEFAULT_BOS_MILLIS = 5000;
    /** One word: a Han character, or a run of other non-blank characters, with the blanks before it. */
    private static final Pattern WORD = Pattern.compile("\\s*(?:\\p{IsHan}|[^\\s\\p{IsHan}]+)");

    private static SpeechRecognizer recognizer;

    private final Map<String, String> params = new HashMap<>();
    private Session session;

    private SpeechRecognizer() {
    }

    /** The recognizer made by createRecognizer, or null before one was made. */
    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /**
     * Needs SpeechUtility.createUtility first, else returns null. The listener hears 0 on the main
     * looper, or an error when the utility has no app id.
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechUtility utility = SpeechUtility.current();
        if (utility == null) {
            return null;
        }
        SpeechRecognizer created = new SpeechRecognizer();
        final int code = utility.getParam("appid").isEmpty() ? NOT_AVAILABLE : 0;
        if (code == 0) {
            recognizer = created;
        }
        if (listener != null) {
            HostMicrophone.post(() -> listener.onInit(code));
        }
        return created;
    }

    /** A null value removes the parameter. Values take effect at the next startListening. */
    public synchronized boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized boolean isListening() {
        return session != null;
    }

    /**
     * Starts a session, replacing (without callbacks) one that is still listening. Returns 0, or
     * an error code for a recognizer whose init failed or a null listener.
     */
    public int startListening(RecognizerListener listener) {
        if (getRecognizer() != this) {
            return NOT_AVAILABLE;
        }
        if (listener == null) {
            return INVALID_PARAM;
        }
        Session started;
        synchronized (this) {
            endSession();
            int bos = DEFAULT_BOS_MILLIS;
            try {
                bos = Integer.parseInt(params.get("vad_bos"));
            } catch (NumberFormatException e) {
                // keeps the default
            }
            started = new Session(listener, !"0".equals(params.get("asr_ptt")));
            session = started;
            HostMicrophone.postDelayed(started.timeout, bos);
        }
        HostMicrophone.listen(started);
        return 0;
    }

    /** Ends recording. With no speech heard yet, the listener gets the no-speech error. */
    public void stopListening() {
        final Session stopped;
        synchronized (this) {
            stopped = endSession();
        }
        if (stopped != null) {
            HostMicrophone.post(() -> stopped.listener.onError(
                    new SpeechError(NO_SPEECH, "recording stopped before any speech")));
        }
    }

    /** Ends the session; its listener hears nothing more. */
    public synchronized void cancel() {
        endSession();
    }

    /**
     * Takes a lexicon as UserWords.toString builds it; lexiconName names its array. The listener
     * hears the outcome on the main looper.
     */
    public int updateLexicon(final String lexiconName, String lexiconContent, final LexiconListener listener) {
        SpeechError error = null;
        try {
            new JSONObject(lexiconContent).getJSONArray(lexiconName);
        } catch (JSONException | NullPointerException e) {
            error = new SpeechError(INVALID_PARAM, "invalid lexicon: " + e.getMessage());
        }
        final SpeechError result = error;
        if (listener != null) {
            HostMicrophone.post(() -> listener.onLexiconUpdated(lexiconName, result));
        }
        return error == null ? 0 : error.getErrorCode();
    }

    private Session endSession() {
        Session ended = session;
        session = null;
        if (ended != null) {
            HostMicrophone.stopListening(ended);
            HostMicrophone.cancel(ended.timeout);
        }
        return ended;
    }

    /** Whether the session is still the current one; if so it ends here. */
    private synchronized boolean finish(Session s) {
        if (session != s) {
            return false;
        }
        endSession();
        return true;
    }

    private static String resultJson(String text, boolean punctuation) throws JSONException {
        if (!punctuation) {
            text = text.replaceAll("\\p{P}", "");
        }
        JSONArray words = new JSONArray();
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            JSONObject candidate = new JSONObject().put("w", m.group());
            words.put(new JSONObject().put("cw", new JSONArray().put(candidate)));
        }
        return new JSONObject().put("ws", words).toString();
    }

    private final class Session implements HostMicrophone.Ear {
        final RecognizerListener listener;
        final boolean punctuation;
        final Runnable timeout = this::timedOut;

        Session(RecognizerListener listener, boolean punctuation) {
            this.listener = listener;
            this.punctuation = punctuation;
        }

        void timedOut() {
            if (finish(this)) {
                listener.onError(new SpeechError(NO_SPEECH, "no speech within vad_bos"));
            }
        }

        @Override
        public void hear(String utterance) {
            if (!finish(this)) {
                return;
            }
            String text = utterance.trim();
            if (text.isEmpty()) {
                listener.onError(new SpeechError(NO_SPEECH, "no speech"));
                return;
            }
            Log.i(TAG, "heard: " + text);
            String json;
            try {
                json = resultJson(text, punctuation);
            } catch (JSONException e) {
                listener.onError(new SpeechError(INVALID_PARAM, e.getMessage()));
                return;
            }
            listener.onBeginOfSpeech();
            listener.onVolumeChanged(Math.min(30, 4 + 2 * text.length()), new byte[0]);
            listener.onEndOfSpeech();
            listener.onResult(new RecognizerResult(json), true);
        }
    }
}
