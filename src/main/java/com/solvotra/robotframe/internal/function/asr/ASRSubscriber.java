/*
 * Receives ASREvents and drives the IASRFunction held in iFunction. Event types 100201 to 100204
 * start recognition, stop it, cancel it or upload hot words; other types are ignored. Each event
 * first goes through the superclass's interception check, and onEventNotIntercepted dispatches the
 * event carried in a message in the same way. During recognition each callback broadcasts an ASR
 * status notification and also forwards to the event's own callback when it has one.
 */
package com.solvotra.robotframe.internal.function.asr;

import android.os.Message;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.function.asr.IASRFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationActions;
import com.solvotra.robotframe.notification.NotificationManager;

import java.util.List;

public class ASRSubscriber extends FunctionSubscriber<IASRFunction> {

    public ASRSubscriber(MessageInterceptor interceptor) {
        super(interceptor);
    }

    /**
     * Returns 0 for every type; an unknown type does nothing.
     */
    private int dispatchEvent(ASREvent event) {
        switch (event.eventType) {
            case 100201:
                startRecognition(event);
                break;
            case 100202:
                stopRecognition();
                break;
            case 100203:
                cancelRecognition();
                break;
            case 100204:
                uploadHotWords(event);
                break;
        }

        return 0;
    }

    @Override
    protected int getFunctionType() {
        return 100200;
    }

    @Override
    public int onEvent(Event event) {
        // 1: the event was intercepted
        if (EVENT_HANDLED == super.onEvent(event)) {
            return 0;
        }

        // The cast relies on this subscriber receiving only ASREvents, since getTargetSubscriber
        // and myDescriptor both return ASREvent.DES.
        return dispatchEvent((ASREvent) event);
    }

    @Override
    public void onEventIntercepted(Message msg) {}

    @Override
    public void onEventNotIntercepted(Message msg) {
        // Same dispatch as onEvent, applied to the event in msg.obj.
        dispatchEvent((ASREvent) msg.obj);
    }

    @Override
    public int onEventHandled(Event event, Object result) {return 0;}

    @Override
    protected String myDescriptor() {
        return ASREvent.DES;
    }

    /**
     * status goes into arg1 and the payload (volume, error, first candidate or null) into arg2.
     * extra goes to the Notification constructor unchanged, and every call here passes false.
     */
    private void postStatusNotification(int status, boolean extra, Object data) {
        Notification n = new Notification(NotificationActions.NOTIFICATION_ACTION_ASR_STATUS, extra);
        n.arg1 = status;
        n.arg2 = data;
        NotificationManager.get().sendNotification(n);
    }

    private void cancelRecognition() {
        iFunction.cancelRecord();
    }

    private void startRecognition(final ASREvent event) {
        // A new adapter is made for each start and captures this event, so a session's callbacks
        // reach the caller that started it.
        iFunction.startRecord(new IFrameASRCallback() {
            @Override
            public void onVolumeChange(int vol) {
                postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_VOLUME, false, vol);
                if (null != event.iAsrCallback) {
                    event.iAsrCallback.onVolumeChange(vol);
                }
            }

            @Override
            public void onEndofRecord() {
                postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_ENDOFRECORD, false, null);
                if (null != event.iAsrCallback) {
                    event.iAsrCallback.onEndofRecord();
                }
            }

            @Override
            public void onStartRecord() {
                postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_STARTED, false, null);
                if (null != event.iAsrCallback) {
                    event.iAsrCallback.onStartRecord();
                }
            }

            @Override
            public void onError(ASRError e) {
                // Here the caller's callback runs before the notification, while the volume, start
                // and end callbacks notify first.
                if (null != event.iAsrCallback) {
                    event.iAsrCallback.onError(e);
                }
                postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_ERROR, false, e);
            }

            @Override
            public void onResults(List<String> asrList) {
                // no candidate, or one made only of punctuation and spaces, counts as an error
                if (asrList.isEmpty() || TextUtils.isEmpty(asrList.get(0).
                        replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]", "").
                        replace(" ", ""))) {
                    ASRError asrError = new ASRError(103,"");
                    if (null != event.iAsrCallback) {
                        event.iAsrCallback.onError(asrError);
                    }
                    postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_ERROR, false, asrError);
                } else {
                    if (null != event.iAsrCallback) {
                        event.iAsrCallback.onResults(asrList);
                    }
                    // The notification carries only the top candidate, while the callback receives
                    // the whole list.
                    postStatusNotification(NotificationActions.NOTIFICATION_EXTRA_ASR_STOPPED, false, asrList.get(0));
                }
            }
        }, event.prompt);
    }

    private void stopRecognition() {
        iFunction.stopRecord();
    }

    private void uploadHotWords(ASREvent event) {
        iFunction.uploadHotWords(event.hotWords, event.hotWordUploadCallback);
    }
}
