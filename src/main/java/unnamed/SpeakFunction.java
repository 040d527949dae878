/*
 * Speaks chat output and plays accompanying expressions and motions as a queued chat component.
 * Each speak request first sends message 10101 to the LISTENER component, which stops recording
 * there. It then posts TTS, expression, motor or assembled-output events to the event hub. The TTS
 * and assemble callbacks keep localState at 1 while output plays and call finishSpeaking on
 * completion, error or stop. isBusy checks either the TTS or the assemble function, depending on
 * the runtime output mode.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.internal.function.assemble.AssembleOutputEvent;
import com.solvotra.robotframe.internal.function.assemble.IFrameAssembleOutputCallback;
import com.solvotra.robotframe.internal.function.expression.ExpressionEvent;
import com.solvotra.robotframe.internal.function.motorfunction.MotorFunctionEvent;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.action.Action;
import com.solvotra.robotframe.multimodal.expression.Expression;
import com.solvotra.robotframe.multimodal.voice.Voice;

import java.io.File;
import java.util.ArrayList;

public class SpeakFunction extends ChatComponent {

    /**
     * The two functions are fetched lazily and cached separately, so isBusy can switch between
     * them when the output mode changes.
     */
    private IFunction ttsFunction;

    private IFunction assembleFunction;

    public IFrameTTSCallback getTtsCallback() {
        return ttsCallback;
    }

    private IFrameTTSCallback ttsCallback = new IFrameTTSCallback() {

        @Override
        public void onStart(String text) {
            // Sends the stop-recording message again when speech actually starts, in addition to
            // the one sent with the request.
            Message msg = Message.obtain();
            msg.what = 10101;
            getComponent("LISTENER").sendMessage(msg);
            localState.set(1);
        }

        @Override
        public void onCompleted() {
            finishSpeaking();
        }

        @Override
        public void onPaused() {
            // A pause counts as not speaking, but it neither advances the queue nor notifies
            // idleListener; onResumed sets the state back to 1.
            localState.set(0);
        }

        @Override
        public void onResumed() {
            localState.set(1);
        }

        @Override
        public void onError(String tipString) {
            // An error ends speaking the same way as completion, so the queue still advances.
            finishSpeaking();
        }
    };

    private IFrameAssembleOutputCallback assembleCallback = new IFrameAssembleOutputCallback() {
        @Override
        public void onStart() {
            localState.set(1);
        }

        @Override
        public void onStop() {
            // Assembled output ends through the same path as TTS completion.
            finishSpeaking();
        }
    };

    public SpeakFunction(Context context, Looper looper) {
        super(context, looper);
    }

    @Override
    protected String getTag() {
        return "SPEAKER";
    }

    private void speakText(Message msg) {
        Message listenMsg = Message.obtain();
        listenMsg.what = 10101;
        getComponent("LISTENER").sendMessage(listenMsg);

        Bundle data = msg.getData();
        String textToSpeak = data.getString("ReqSpeakContent");
        // Empty or missing text posts no TTS event, so no callback will arrive, and the queue is
        // advanced here instead.
        if (TextUtils.isEmpty(textToSpeak)) {
            processNext();
        } else {
            TTSEvent event = new TTSEvent(100101, textToSpeak, ttsCallback);
            eventHub.postEvent(event);
        }
    }

    private void speakMultiModal(Message msg) {
        Message stopListen = Message.obtain();
        stopListen.what = 10101;
        getComponent("LISTENER").sendMessage(stopListen);

        final Bundle bundle = msg.getData();
        // The parcelable under multiModal must be present; its voice, expression and action parts
        // are each optional.
        AssembleData data = bundle.getParcelable("multiModal");
        Voice voice = data.voice;
        if (voice != null && !TextUtils.isEmpty(voice.text)) {
            final TTSEvent event = new TTSEvent(100101,
                    voice.text, ttsCallback);
            eventHub.postEvent(event);
        } else {
            // Without voice text the queue advances at once, while any expression and action below
            // are still posted.
            processNext();
        }
        Expression expression = data.expression;
        if (expression != null && !TextUtils.isEmpty(expression.emojName)) {
            ResourceManager resourceManager = ResourceManager.getInstance(context);
            // The expression name is resolved to a GIF file through ResourceManager before the
            // event is posted.
            File expressionFile = resourceManager.getGifFile(expression.emojName);
            ExpressionEvent expressionEvent = new ExpressionEvent(100401,
                    expressionFile, false);
            eventHub.postEvent(expressionEvent);
        }
        Action action = data.action;
        if (action != null) {
            MotorFunctionEvent actionEvent = new MotorFunctionEvent(100301,
                    action, null);
            eventHub.postEvent(actionEvent);
        }
    }

    private void sendAssembleOutput(Message msg) {
        Message listenMsg = Message.obtain();
        listenMsg.what = 10101;
        getComponent("LISTENER").sendMessage(listenMsg);

        Bundle data = msg.getData();
        ArrayList<AssembleData> dataArr = data.getParcelableArrayList("assembleData");
        // The last flag from the message is passed to the output event unchanged.
        boolean isLast = data.getBoolean("last");
        AssembleOutputEvent outputEvent = new AssembleOutputEvent(200101,
                dataArr,
                assembleCallback, isLast);
        eventHub.postEvent(outputEvent);
    }

    /**
     * Clears queued and current work and posts TTS event 100102. Unlike finishSpeaking, it does
     * not advance the queue or notify idleListener.
     */
    private void resetSpeaking() {
        pendingMessages.clear();
        currentMessage = null;
        TTSEvent event = new TTSEvent(100102);
        eventHub.postEvent(event);
        localState.set(0);
    }

    private void finishSpeaking() {
        localState.set(0);
        processNext();
        if (idleListener != null) {
            idleListener.onSpeakerIdle();
        }
    }

    @Override
    public boolean isBusy() {
        boolean busy = false;
        // Mode 0 checks the TTS function 100100; any other mode checks the assemble function
        // 200100.
        int outputMode = functionManager.getFunctionRuntimeConfig().outputMode;
        if (outputMode == 0) {
            if (ttsFunction == null) {
                ttsFunction = functionManager.getFunction(100100);
            }
            busy = ttsFunction.getState() == FunctionState.RUNNING;
        } else {
            if (assembleFunction == null) {
                assembleFunction = functionManager.getFunction(200100);
            }
            busy = assembleFunction.getState() == FunctionState.RUNNING;
        }
        return super.isBusy() || busy;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 10001 resets speaking, and codes not listed go to the parent handler.
        switch (msg.what) {
            case 10001:
                resetSpeaking();
                break;
            case 10200:
                speakText(msg);
                break;
            case 10202:
                speakMultiModal(msg);
                break;
            case 10203:
                sendAssembleOutput(msg);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
