/*
 * Wraps an Android SpeechRecognizer bound to the Baidu recognition service and relays its events
 * to a remote IOfflineASRCallback. initASR must run first, because it creates the recognizer,
 * attaches the listener and builds the intent, and every other public method uses recognizer.
 * startRecord keeps the callback and starts listening when state is IDLE; otherwise it cancels and
 * posts the start through the Handler one second later. The listener moves state to RUNNING, ERROR
 * or IDLE and forwards each event. A RemoteException thrown by the callback is printed and
 * swallowed.
 */
package com.solvotra.robotframe.internal.function.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.speech.VoiceRecognitionService;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.asroffline.IOfflineASRCallback;
import com.solvotra.robotframe.asroffline.IOfflineASRInitialCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASROfflineRemoteEngine{
    /**
     * state starts at 0, which is UNREADY, until initASR sets IDLE.
     */
    public static final int UNREADY = 0;
    public static final int IDLE = 1;
    public static final int RUNNING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;

    private Context context;
    private Intent recognizerIntent;
    private SpeechRecognizer recognizer;
    /**
     * Reused by parseResults, so the list handed to onResults is cleared and refilled when the
     * next result arrives.
     */
    private ArrayList<String> results = new ArrayList<>();
    private int state;
    /**
     * Set by beginListening, so events go to the callback of the most recent listen; while it is
     * null the events are dropped.
     */
    private IOfflineASRCallback callback;

    private RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {
            state = RUNNING;
            if (callback != null) {
                try {
                    callback.onStartRecord();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (callback != null) {
                try {
                    callback.onVolumeChange((int) rmsdB);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null) {
                try {
                    callback.onEndofRecord();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Folds Android recognizer errors into four codes: network, server and speech timeouts
        // become 104; client, busy and permission errors become 102; no-match becomes 103;
        // anything else becomes 101.
        @Override
        public void onError(int error) {
            int errorType;
            switch (error) {
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                case SpeechRecognizer.ERROR_NETWORK:
                case SpeechRecognizer.ERROR_SERVER:
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errorType = 104;
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errorType = 102;
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    errorType = 103;
                    break;
                default:
                    errorType = 101;
                    break;
            }
            // ERROR is not IDLE, so the next startRecord cancels and waits one second before it
            // listens.
            state = ERROR;
            if (callback != null) {
                try {
                    callback.onError(errorType, "ASROfflineEngine");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResults(Bundle results) {
            // Back to IDLE, so a following startRecord begins at once.
            state = IDLE;
            if (callback != null) {
                try {
                    callback.onResults(parseResults(results));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Logger.d("ASROfflineEngine", "[ASR] onEvent with eventType: " + eventType);
        }
    };

    /**
     * Parses the JSON string stored under origin_result and adds each entry of content.item as one
     * candidate. Malformed JSON is printed, and the list is returned empty or partly filled.
     */
    private List<String> parseResults(Bundle bundle) {
        if (results == null) {
            results = new ArrayList<>();
        } else {
            results.clear();
        }
        try {
            JSONArray items = new JSONObject(bundle.getString("origin_result")).getJSONObject("content").getJSONArray("item");
            for (int i = 0; i < items.length(); i++) {
                results.add(items.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * resourceDir and grammarPath are resolved once, when the class loads.
     */
    private static final String resourceDir = Environment.getExternalStorageDirectory().toString() +
            File.separator + ".TuringResource/asr/";

    private static final String grammarPath = resourceDir + "baidu_speech_grammar.bsg";

    public ASROfflineRemoteEngine(Context context) {
        this.context = context;
    }

    /***
     * @Description 构建识别参数
     */
    private void buildRecognizerIntent() {
        recognizerIntent = new Intent();
        //选择离线识别引擎
        recognizerIntent.putExtra("vad", "model-vad");
        //设置采样率（固定为16000）
        recognizerIntent.putExtra("sample", 16000);
        //设置识别语言
        recognizerIntent.putExtra("language", "cmn-Hans-CN");
        recognizerIntent.putExtra("prop", 100021);
        // Points the recognizer at the grammar file under resourceDir.
        recognizerIntent.putExtra("grammar", grammarPath);
    }

    /***
     * @Description 开始录音
     */
    private void beginListening(IOfflineASRCallback callback) {
        // RUNNING is set before startListening, so a second startRecord that arrives before
        // onBeginningOfSpeech takes the cancel-and-delay path.
        this.state = RUNNING;
        this.callback = callback;
        recognizer.startListening(recognizerIntent);
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds the
     * engine. Message 1 carries the callback of a delayed start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    beginListening((IOfflineASRCallback) msg.obj);
                    break;
            }
        }
    };

    /***
     * @Description 取消识别
     */
    public void cancelRecord() {
        recognizer.cancel();
        // A start still waiting after a busy startRecord is dropped as well.
        handler.removeMessages(1);
        this.state = IDLE;
    }

    /***
     * @Description 获取当前识别状态
     */
    public int getState() {
        return state;
    }

    /***
     * @Description 初始化识别
     */
    public void initASR(IOfflineASRInitialCallback callback) {
        Logger.d("ASROfflineEngine", "[ASR] iniASR with myLooper " + Looper.myLooper() + ", mainLooper " + Looper.getMainLooper());
        // Names VoiceRecognitionService explicitly instead of using the device's default
        // recognizer.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context, new ComponentName(context, VoiceRecognitionService.class));
        recognizer.setRecognitionListener(recognitionListener);
        this.buildRecognizerIntent();
        // IDLE lets the first startRecord begin without a delay.
        this.state = IDLE;
        if (callback != null) {
            try {
                callback.onSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * @Description 关闭识别
     */
    public void release() {
        recognizer.destroy();
    }

    /***
     * @Description 开始识别，非空闲时先取消并延迟1秒再开始
     */
    public void startRecord(IOfflineASRCallback callback) {
        // Example: a start while RUNNING cancels the current session and begins the new one 1000
        // ms later. state stays non-IDLE during that wait, so a further start within the second
        // queues a second delayed message, and both messages run. The stored callback changes only
        // when a message runs.
        if (this.state != IDLE) {
            recognizer.cancel();
            Message message = Message.obtain();
            message.obj = callback;
            message.what = 1;
            handler.sendMessageDelayed(message, 1000);
        } else {
            beginListening(callback);
        }
    }

    /***
     * @Description 结束识别
     */
    public void stopRecord() {
        // Sets IDLE at once without waiting for onResults; results that arrive later still reach
        // the callback.
        recognizer.stopListening();
        this.state = IDLE;
    }


}
