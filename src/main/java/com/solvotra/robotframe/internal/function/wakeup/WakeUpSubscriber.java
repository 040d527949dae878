/*
 * Turns wake-up events into calls on the registered IWakeUpFunction. Messages that pass the
 * interceptor and events reaching onEventHandled both go to dispatchEvent, which maps the event
 * type to start, stop or configWakeUp. onEventHandled first lets the base class's onEvent claim
 * the event and skips dispatch when it reports EVENT_HANDLED. A start wraps the caller's callback
 * so that each wake-up first sends a wake-up status notification and then forwards the keyword.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import android.os.Message;
import android.os.RemoteException;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.function.wakeup.IWakeUpFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationActions;
import com.solvotra.robotframe.notification.NotificationManager;

public class WakeUpSubscriber extends FunctionSubscriber<IWakeUpFunction> {

    public WakeUpSubscriber(MessageInterceptor messageInterceptor) {
        super(messageInterceptor);
    }

    @Override
    protected int getFunctionType() {
        return 100700;
    }

    @Override
    protected String myDescriptor() {
        return WakeUpEvent.DES;
    }

    @Override
    public void onEventIntercepted(Message message) {
        // do nothing
    }

    @Override
    public void onEventNotIntercepted(Message message) {
        // Dispatches on the thread that delivers the message, with no handler in between.
        dispatchEvent((WakeUpEvent) message.obj);
    }

    @Override
    public int onEventHandled(Event event, Object result) {
        if (EVENT_HANDLED == super.onEvent(event))
            return 0;
        return dispatchEvent((WakeUpEvent) event);
    }

    private int dispatchEvent(WakeUpEvent event) {
        switch (event.eventType) {
            case 100701:
                startWakeUp(event);
                break;
            case 100702:
                iFunction.stop();
                break;
            case 100703:
                // resourcePath is null unless the event was built with the path constructor.
                iFunction.configWakeUp(event.resourcePath);
                break;
            default:
                break;
        }
        return 0;
    }

    private void sendWakeUpStatus(int code, boolean status) {
        Notification notification = new Notification(NotificationActions.NOTIFICATION_ACTION_WEAKEUP_STATUS, status);
        // The code travels in arg1, while the boolean status goes into the notification itself.
        notification.arg1 = code;
        NotificationManager.get().sendNotification(notification);
    }

    private void startWakeUp(final WakeUpEvent event) {
        iFunction.start(new ILocalWakeUpCallback() {
            @Override
            public void onWakeUp(String keyword) throws RemoteException {
                // A false status with the success code is sent before the caller's own callback
                // sees the keyword, and the caller's callback is skipped when it is null.
                sendWakeUpStatus(NotificationActions.NOTIFICATION_EXTRA_WEAKUP_SUCCESS, false);
                if (event.wakeUpCallback != null) {
                    event.wakeUpCallback.onWakeUp(keyword);
                }
            }
        });
    }
}
