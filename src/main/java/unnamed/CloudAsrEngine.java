/*
 * Drives a cloud speech recognizer behind the AbstractAsrEngine contract. initialize sets up the
 * speech utility and either obtains or creates the recognizer. startRecord applies the recognition
 * parameters and starts listening with recognizerListener, whose callbacks pass start, end,
 * volume, text and errors to the caller's IFrameASRCallback. Partial texts collect in resultBuffer
 * until the last one arrives, and the joined text is then delivered as a one-element list. State
 * changes made with updateState tell each live observer the old state, the new one and the
 * buffered text, and hot words are uploaded as a user lexicon whose outcome returns through
 * lexiconListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.UserWords;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudAsrEngine extends AbstractAsrEngine {
    /**
     * Directory under external storage where the recognizer is told to save audio; the same path
     * is handed to DAManager when speech ends.
     */
    private static final String wavPath = Environment.getExternalStorageDirectory().toString()
            + File.separator
            + ".TuringResource/asr/wavaudio";
    private SpeechRecognizer recognizer;
    private IInitialCallback initialCallback;
    private IFrameASRCallback asrCallback;
    private String language = "zh_cn";
    private IFrameASRHotWordUploadCallback hotWordCallback;
    /**
     * The same list instance is reused for every final result: it is cleared, refilled with one
     * string, then passed to asrCallback.
     */
    private ArrayList<String> results = new ArrayList<>();
    private ArrayList<String> hotWords = new ArrayList<>();
    /**
     * Collects parsed text across the partial results of one recognition and is emptied once the
     * last result arrives; observers also receive its trimmed content on each state change.
     */
    private StringBuffer resultBuffer = new StringBuffer();

    public CloudAsrEngine(Context context) {
        super(context);
    }

    /**
     * The new state is stored before notifying, so an observer calling getState inside
     * onStateChanged sees the new value. References whose observer was garbage collected are
     * gathered and removed after the loop, because removing from the list while iterating it would
     * throw ConcurrentModificationException.
     */
    private void updateState(FunctionState asrState) {
        FunctionState oldState = this.state;
        this.state = asrState;
        List<WeakReference<IFunctionStateObserver>> toRemove = new ArrayList<>();
        for (WeakReference<IFunctionStateObserver> observerRef : observers) {
            if (observerRef.get() != null) {
                observerRef.get().onStateChanged(oldState, this.state, resultBuffer.toString().trim());
            } else {
                toRemove.add(observerRef);
            }
        }
        if (toRemove .size() > 0) {
            observers.removeAll(toRemove);
        }
    }

    /**
     * Concatenates, for each element of the ws array, the w string of the first cw entry. For
     * example {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} yields "abc". A missing key or an
     * empty cw array throws JSONException.
     */
    private static String parseResult(String results) throws JSONException {
        StringBuilder text = new StringBuilder();
        JSONTokener tokener = new JSONTokener(results);
        JSONObject content = new JSONObject(tokener);
        JSONArray words = content.getJSONArray("ws");
        for (int i = 0; i < words.length(); i++) {
            text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
        }
        return text.toString();
    }

    /**
     * Applied again on every startRecord, just before listening begins; every value is passed as a
     * string.
     */
    private void applyParameters() {
        recognizer.setParameter("language", language);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("timeout", "6000");
        recognizer.setParameter("vad_bos", "6500");
        recognizer.setParameter("vad_eos", "800");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("asr_audio_path", wavPath);
    }

    @Override
    public void stopListening() {
        // Requires initialize to have set recognizer. Unlike cancelRecord, it does not change the
        // state here; later changes come from recognizerListener.
        if (recognizer.isListening()) {
            recognizer.stopListening();
        }
    }

    @Override
    public void addStateObserver(IFunctionStateObserver stateObserver) {
        // Only a weak reference is kept, so an observer with no other strong reference can be
        // collected and is then dropped by updateState.
        WeakReference<IFunctionStateObserver> observerRef = new WeakReference<>(stateObserver);
        this.observers.add(observerRef);
    }

    @Override
    public void initialize(IInitialCallback callback) {
        // Kept in a field because, when a new recognizer must be created, success or failure is
        // reported later from initListener.
        initialCallback = callback;
        StringBuffer params = new StringBuffer().append("appid=YOUR_APP_ID").append(",").append("engine_mode=msc");
        SpeechUtility.createUtility(context.getApplicationContext(), params.toString());

        // An existing recognizer is reused and reported ready at once; otherwise creation is
        // asynchronous and initListener.onInit decides between IDLE and ERROR.
        recognizer = SpeechRecognizer.getRecognizer();
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        } else {
            updateState(FunctionState.IDLE);
            if (initialCallback != null) {
                initialCallback.onSuccess();
            }
        }
    }

    @Override
    public void startRecord(IFrameASRCallback callback) {
        synchronized (state) {
            // RUNNING and the callback are set before startListening, so listener callbacks fired
            // during the start already find asrCallback; the return code is only logged.
            updateState(FunctionState.RUNNING);
            asrCallback = callback;
            applyParameters();
            Logger.d("ASREngine", "[ASR] startRecord");
            int code = recognizer.startListening(recognizerListener);
            Logger.d("ASREngine", "[ASR] startRecord with callback: " + callback + " , and return code: " + code);
        }
    }

    @Override
    public void updateHotWords(List<String> hotWords, IFrameASRHotWordUploadCallback callback) {
        hotWordCallback = callback;
        // The words are copied into this.hotWords, so later changes to the caller's list do not
        // affect them. Without a recognizer the words are only stored and the callback is not
        // invoked.
        this.hotWords.clear();
        this.hotWords.addAll(hotWords);
        if (recognizer != null) {
            UserWords words = new UserWords();
            words.putWords(this.hotWords);
            recognizer.updateLexicon("userword", words.toString(), lexiconListener);
        }
    }

    @Override
    public void cancelRecord() {
        if (recognizer.isListening()) {
            recognizer.cancel();
        }
        // IDLE is set even when nothing was listening, so observers are notified on every call.
        updateState(FunctionState.IDLE);
    }

    @Override
    public FunctionState getState() {
        return state;
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Logger.d("ASREngine", "[ASR] onInit:" + code);
            // Zero is the success code; any other value moves the engine to ERROR.
            if (code == 0) {
                updateState(FunctionState.IDLE);
                if (initialCallback != null) {
                    initialCallback.onSuccess();
                }
            } else {
                updateState(FunctionState.ERROR);
                if (initialCallback != null) {
                    initialCallback.onError("ASR engine initial fail");
                }
            }
        }
    };

    /**
     * 识别回调。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Logger.d("ASREngine", "[ASR] onBeginOfSpeech");
            if (asrCallback != null) {
                asrCallback.onStartRecord();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Logger.d("ASREngine", "[ASR] onEndOfSpeech");
            if (asrCallback != null) {
                asrCallback.onEndofRecord();
            }
            DAManager.getInstance().setAsrPath(wavPath);
        }

        @Override
        public void onResult(RecognizerResult poResult, boolean pbLast) {
            // Every result, partial or last, moves the state to IDLE and notifies observers before
            // this chunk is appended, so they see the text gathered so far.
            updateState(FunctionState.IDLE);
            String content = "";
            try {
                content = parseResult(poResult.getResultString());
                Logger.d("ASREngine", "[ASR] OnResult with content: " + content);
            } catch (JSONException e) {
                // On a parse failure content stays empty: the buffer is unchanged, but a last
                // result is still delivered.
                Logger.e("ASREngine", "[ASR] " + e.getMessage());
            }
            resultBuffer.append(content);
            String text = resultBuffer.toString().trim();
            // Example: partial "ab" then last "cd" leaves the buffer as "abcd", delivered as
            // ["abcd"], after which the buffer is emptied for the next recognition.
            if (pbLast) {
                if (results == null) {
                    results = new ArrayList<>();
                } else {
                    results.clear();
                }
                results.add(text);
                resultBuffer.delete(0, resultBuffer.length());
                if (asrCallback != null) {
                    asrCallback.onResults(results);
                    // results.get(0) is the text just added, because the list was cleared first.
                    DAManager.getInstance().setAsrText(results.get(0));
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            Logger.d("ASREngine", "[ASR] onError with " + error);
            int code;
            // ERROR is set before the code is mapped and the caller notified; a runtime error is
            // recorded with DAManager only for codes mapped to 104 or 102.
            updateState(FunctionState.ERROR);
            // Map recognizer error codes to ASRError codes: 104 network, 103 no speech, 102 not available, 101 other
            switch (error.getErrorCode()) {
                case 20001:
                    code = 104;
                    DAManager.getInstance().setRuntimeError("ASR", "NetworkError");
                    break;
                case 20002:
                    code = 104;
                    DAManager.getInstance().setRuntimeError("ASR", "NetworkError");
                    break;
                case 10118:
                    code = 103;
                    break;
                case 20015:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 20016:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 20018:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 21001:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 21002:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 21003:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                case 10114:
                    code = 104;
                    DAManager.getInstance().setRuntimeError("ASR", "NetworkError");
                    break;
                case 22001:
                    code = 102;
                    DAManager.getInstance().setRuntimeError("ASR", "NotAvailableError");
                    break;
                default:
                    code = 101;
            }
            // The recognizer's description is kept as the message, while the code is replaced by
            // the mapped one.
            ASRError asrError = new ASRError(code, error.getErrorDescription());
            if (asrCallback != null) {
                asrCallback.onError(asrError);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (asrCallback != null) {
                asrCallback.onVolumeChange(volume);
            }
        }
    };

    private LexiconListener lexiconListener = new LexiconListener() {

        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            if (hotWordCallback != null) {
                // A null error means the lexicon upload succeeded; with no registered callback the
                // outcome is dropped.
                if (error == null) {
                    hotWordCallback.onSuccess();
                } else {
                    hotWordCallback.onError();
                }
            }
        }
    };
}
