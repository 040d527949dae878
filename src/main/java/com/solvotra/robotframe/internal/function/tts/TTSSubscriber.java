/*
 * Routes text-to-speech events to the registered ITTSFunction. Events that arrive through onEvent
 * are dispatched on the calling thread once the base class does not report them handled. Messages
 * that pass the interceptor are instead queued onto a dedicated HandlerThread and dispatched there
 * by DispatchTask. In both paths dispatchEvent maps the event type to speak, stop, pause or resume
 * on iFunction and returns 0.
 */
package com.solvotra.robotframe.internal.function.tts;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.function.tts.ITTSFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;

public class TTSSubscriber extends FunctionSubscriber<ITTSFunction> {

    /**
     * Serves as the single worker thread for intercepted-path dispatch, so queued TTS commands run
     * one at a time in posting order.
     */
    private HandlerThread handlerThread = new HandlerThread("TTSSubscriber");
    private Handler handler;

    public TTSSubscriber(MessageInterceptor messageInterceptor) {
        super(messageInterceptor);

        // Must come before getLooper, which only yields a looper once the thread is running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected int getFunctionType() {
        return 100100;
    }

    private int dispatchEvent(TTSEvent event) {
        // Unknown event types fall to default, do nothing and still return 0.
        switch (event.eventType) {
            case 100101:
                speak(event);
                break;
            case 100102:
                stopSpeaking();
                break;
            case 100103:
                pauseSpeaking();
                break;
            case 100104:
                resumeSpeaking();
                break;
            default:
                break;
        }
        return 0;
    }

    private void stopSpeaking() {
        // Forwarded in every state: the engine stops a paused utterance, and defers a stop that
        // comes before playback has begun.
        iFunction.stop();
    }

    private void speak(TTSEvent event) {
        // Null or empty text is dropped, so the engine never sees the request and its callback is
        // not invoked for it.
        if (!TextUtils.isEmpty(event.content)) {
            iFunction.speak(event.content, event.iTtsCallback);
        }
    }

    private void pauseSpeaking() {
        iFunction.pause();
    }

    private void resumeSpeaking() {
        iFunction.resume();
    }

    @Override
    protected String myDescriptor() {
        return TTSEvent.DES;
    }

    @Override
    public void onEventIntercepted(Message msg) {

    }

    @Override
    public void onEventNotIntercepted(Message msg) {

        final TTSEvent event = (TTSEvent) msg.obj;
        // A message with no event object posts nothing to the handler thread.
        if (event != null) {
            handler.post(new DispatchTask(event));
        }
    }

    @Override
    public int onEvent(Event event) {
        // Any result other than EVENT_HANDLED from the base class leads to a synchronous dispatch
        // on the caller's thread, not the handler thread.
        if (EVENT_HANDLED == super.onEvent(event))
            return 0;
        return dispatchEvent((TTSEvent) event);
    }

    @Override
    public int onEventHandled(Event event, Object result) {
        return 0;
    }

    /**
     * Dispatches a TTS event on the handler thread.
     */
    class DispatchTask implements Runnable {
        private final TTSEvent event;

        public DispatchTask(TTSEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            dispatchEvent(event);
        }
    }
}
