/*
 * Stand-in for the Baidu speech SDK's offline VoiceRecognitionService (com.baidu.speech), which no
 * registry serves: an android.speech.RecognitionService that hears text from host.HostMicrophone.
 * One session at a time. For an utterance it calls beginningOfSpeech, rmsChanged, endOfSpeech and
 * results with RESULTS_RECOGNITION [text] and "origin_result" {"content":{"item":[text]}}, as
 * ASROfflineRemoteEngine reads it. Silence, or nothing heard within 8 s of the main looper's
 * clock, gives ERROR_SPEECH_TIMEOUT; a stop before any speech gives ERROR_NO_MATCH. The grammar
 * file named in the intent is not read: every utterance is recognised as it was said.
 */
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

import host.HostMicrophone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognitionService extends RecognitionService {
    private static final String TAG = "VoiceRecognitionService";
    private static final long NO_SPEECH_TIMEOUT_MILLIS = 8000;

    private Session session;

    @Override
    protected void onStartListening(Intent intent, Callback callback) {
        endSession();
        Log.i(TAG, "listening, language " + intent.getStringExtra("language")
                + ", grammar " + intent.getStringExtra("grammar"));
        Session started = new Session(callback);
        synchronized (this) {
            session = started;
        }
        try {
            callback.readyForSpeech(new Bundle());
        } catch (RemoteException e) {
            Log.w(TAG, "readyForSpeech: " + e);
        }
        HostMicrophone.postDelayed(started.timeout, NO_SPEECH_TIMEOUT_MILLIS);
        HostMicrophone.listen(started);
    }

    @Override
    protected void onStopListening(Callback callback) {
        Session stopped = sessionOf(callback);
        if (stopped != null && stopped.finish()) {
            stopped.error(SpeechRecognizer.ERROR_NO_MATCH);
        }
    }

    @Override
    protected void onCancel(Callback callback) {
        Session cancelled = sessionOf(callback);
        if (cancelled != null) {
            cancelled.finish();
        }
    }

    @Override
    public void onDestroy() {
        endSession();
        super.onDestroy();
    }

    private synchronized Session sessionOf(Callback callback) {
        return session != null && session.callback == callback ? session : null;
    }

    private void endSession() {
        Session current;
        synchronized (this) {
            current = session;
        }
        if (current != null) {
            current.finish();
        }
    }

    private final class Session implements HostMicrophone.Ear {
        final Callback callback;
        final Runnable timeout = () -> {
            if (finish()) {
                error(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
            }
        };

        Session(Callback callback) {
            this.callback = callback;
        }

        /** Ends this session if it is still the current one, and tells whether it was. */
        boolean finish() {
            synchronized (VoiceRecognitionService.this) {
                if (session != this) {
                    return false;
                }
                session = null;
            }
            HostMicrophone.stopListening(this);
            HostMicrophone.cancel(timeout);
            return true;
        }

        void error(int code) {
            try {
                callback.error(code);
            } catch (RemoteException e) {
                Log.w(TAG, "error: " + e);
            }
        }

        @Override
        public void hear(String utterance) {
            if (!finish()) {
                return;
            }
            String text = utterance.trim();
            if (text.isEmpty()) {
                error(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
                return;
            }
            Log.i(TAG, "heard: " + text);
            ArrayList<String> items = new ArrayList<>();
            items.add(text);
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, items);
            try {
                results.putString("origin_result",
                        new JSONObject().put("content", new JSONObject().put("item", new JSONArray(items))).toString());
                callback.beginningOfSpeech();
                callback.rmsChanged(Math.min(10f, 2f + text.length() / 2f));
                callback.endOfSpeech();
                callback.results(results);
            } catch (JSONException | RemoteException e) {
                Log.w(TAG, "results: " + e);
            }
        }
    }
}
