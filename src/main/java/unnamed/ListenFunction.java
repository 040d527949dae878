/*
 * Drives speech recognition for the chat pipeline. Messages delivered to handleMessage start, stop
 * or cancel recognition by posting ASREvents to the event hub, and the start event carries the ASR
 * callback that reports back. While recording, localState is 1. Results and errors set it back to
 * 0 and call processNext so the queue advances. A recognised sentence is forwarded to the BRAIN
 * component, and errors and resets notify the idle listener. isBusy combines the inherited check
 * with the running state of framework function 100200.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.internal.function.asr.ASREvent;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.MainScenarioInfo;

import java.util.List;

public class ListenFunction extends ChatComponent {

    /**
     * Looked up from functionManager on the first isBusy call and cached for later calls.
     */
    private IFunction listenFunction;

    private FrameScenarioManager scenarioManager = FrameScenarioManager.getInstance();

    /**
     * Returns the same callback instance that startListening attaches to its start event.
     */
    public IFrameASRCallback getAsrCallback() {
        return asrCallback;
    }

    private IFrameASRCallback asrCallback = new IFrameASRCallback() {
        @Override
        public void onStartRecord() {
            // Marks recording in progress; onResults and handleError set it back to 0.
            localState.set(1);
            Logger.d("Listener", "[CHAT] Listen onStartRecord: ");
        }

        @Override
        public void onEndofRecord() {
            Logger.d("Listener", "[CHAT] Listen onEndofRecord: ");
        }

        @Override
        public void onResults(List<String> asrResults) {
            // State is cleared and the queue advanced before the text is forwarded; only the first
            // recognition candidate is used.
            localState.set(0);
            processNext();
            String result = asrResults.get(0);
            Logger.d("Listener", "[CHAT] Listen onResults result: " + result);
            sendToBrain(result);
        }

        @Override
        public void onError(ASRError errorCode) {
            Logger.d("Listener", "[CHAT] Listen onError errorCode: " + errorCode);
            handleError();
        }

        @Override
        public void onVolumeChange(int volumeChange) {
        }

    };

    public ListenFunction(Context context, Looper looper) {
        super(context, looper);
    }

    @Override
    protected String getTag() {
        return "LISTENER";
    }

    /**
     * Hands the recognised text to the BRAIN component as message 10300, under the bundle key
     * ReqBrainContent.
     */
    private void sendToBrain(String content) {
        Message msg = Message.obtain();
        msg.what = 10300;
        Bundle data = new Bundle();
        data.putString("ReqBrainContent", content);
        msg.setData(data);
        getComponent("BRAIN").enqueueMessage(msg);
    }

    /**
     * Drops queued and current work and cancels recognition with the same event code as
     * cancelRecording. It then schedules message 10103 in 500 ms, which runs handleError to
     * advance the queue and report the listener idle.
     */
    private void resetListen() {
        pendingMessages.clear();
        currentMessage = null;
        ASREvent event = new ASREvent(100203);
        eventHub.postEvent(event);
        localState.set(0);
        sendEmptyMessageDelayed(10103, 500);
    }

    private void startListening() {
        MainScenarioInfo scenarioInfo = scenarioManager.getMainScenarioInfo();
        // The event takes allowAsrPrompt as it is now, and the block below then clears it. So if
        // keepAsrPrompt starts false, this start may prompt, but later starts pass false while
        // keepAsrPrompt stays true.
        ASREvent event = new ASREvent(100201, asrCallback,
                scenarioInfo.allowAsrPrompt);
        if (!scenarioInfo.keepAsrPrompt) {
            scenarioInfo.keepAsrPrompt = true;
            scenarioInfo.allowAsrPrompt = false;
        }
        eventHub.postEvent(event);
    }

    private void stopRecording() {
        ASREvent event = new ASREvent(100202);
        eventHub.postEvent(event);
    }

    private void cancelRecording() {
        ASREvent event = new ASREvent(100203);
        eventHub.postEvent(event);
    }

    /**
     * Shared end path for ASR errors and for the delayed message after a reset. It clears state,
     * advances the queue and tells idleListener, if one is set, that listening is idle.
     */
    private void handleError() {
        localState.set(0);
        processNext();
        if (idleListener != null) {
            idleListener.onListenerIdle();
        }
    }

    @Override
    public boolean isBusy() {
        boolean functionBusy = false;
        if (listenFunction == null) {
            listenFunction = functionManager.getFunction(100200);
        }
        if (listenFunction.getState() == FunctionState.RUNNING) {
            functionBusy = true;
        }
        return super.isBusy() || functionBusy;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 10101 is also sent by SpeakFunction before it starts output. Codes not handled here
        // go to the parent handler.
        switch (msg.what) {
            case 10001:
                resetListen();
                break;
            case 10100:
                startListening();
                break;
            case 10101:
                stopRecording();
                break;
            case 10102:
                cancelRecording();
                break;
            case 10103:
                handleError();
                break;
            default:
                super.handleMessage(msg);
                break;

        }
    }

}
