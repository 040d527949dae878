/*
 * Event-hub subscriber that turns each CloudEvent into a call on the frame's cloud protocol. With
 * an interceptor, onEvent wraps the event in a Message, sets itself as the event's callback and
 * asks the interceptor: a result of 1 dispatches at once; any other result leaves dispatch to a
 * later onEventNotIntercepted, while onEventIntercepted drops the event.
 */
package com.solvotra.robotframe.internal.cloud;

import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.robotframe.interceptor.InterceptCallback;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.IDefaultCloudProtocol;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;

/**
 * Hands CloudEvents to the frame's cloud protocol. Like the function subscribers, each event first
 * goes through the interceptor, which answers through this callback; without one it runs at once.
 */
public class CloudSubscriber extends Subscriber implements InterceptCallback {
    private final MessageInterceptor messageInterceptor;

    public CloudSubscriber(MessageInterceptor messageInterceptor) {
        this.messageInterceptor = messageInterceptor;
    }

    /** reqType of the protocol: 0 chat, 1 active talk, 2 greet. */
    private int dispatchEvent(CloudEvent event) {
        // Looked up from the manager on each dispatch instead of being kept in a field.
        IDefaultCloudProtocol protocol = FrameFunctionManager.getInstance().getCloudProtocol();
        // Event types outside the four cases fall through and do nothing; the result is 0 in every
        // case.
        switch (event.eventType) {
            case 100501:
                protocol.request(0, event.text, event.appState, event.responder);
                break;
            case 100502:
                protocol.cancel();
                break;
            case 100503:
                // Active talk and greet send no text or app state, only their reqType and the
                // responder.
                protocol.request(1, null, null, event.responder);
                break;
            case 100504:
                protocol.request(2, null, null, event.responder);
                break;
        }
        return 0;
    }

    @Override
    protected String myDescriptor() {
        return CloudEvent.DES;
    }

    @Override
    public int onEvent(Event event) {
        if (messageInterceptor != null) {
            Message message = Message.obtain();
            message.what = event.eventType;
            // Must be set before the interceptor sees the message, because an interceptor that
            // defers answers through the event's InterceptCallback.
            event.setEventCallback(this);
            message.obj = event;
            // Returning 0 here leaves the event pending; it is dispatched only if the interceptor
            // later calls onEventNotIntercepted.
            if (messageInterceptor.handleMessage(message) != 1) {
                return 0;
            }
        }
        return dispatchEvent((CloudEvent) event);
    }

    @Override
    public int onEventHandled(Event event, Object data) {
        return 0;
    }

    @Override
    public void onEventIntercepted(Message msg) {
    }

    @Override
    public void onEventNotIntercepted(Message msg) {
        // msg.obj is the event stored in onEvent, so the cast holds for messages built there.
        dispatchEvent((CloudEvent) msg.obj);
    }
}
