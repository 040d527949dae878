package com.solvotra.robotframe.internal.cloud;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.AppStateEntity;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;

/**
 * A request to the cloud brain: 100501 chat (text and app state), 100502 stop the request in flight,
 * 100503 active talk, 100504 greet. Fields a constructor does not take stay null.
 */
public class CloudEvent extends Event {
    public static final String DES = "CloudEvent";

    public final String text;
    public final AppStateEntity appState;
    public final DefaultConversationResponder responder;

    public CloudEvent(int eventType) {
        this(eventType, null, null, null);
    }

    public CloudEvent(int eventType, DefaultConversationResponder responder) {
        this(eventType, null, null, responder);
    }

    public CloudEvent(int eventType, String text, AppStateEntity appState, DefaultConversationResponder responder) {
        this.eventType = eventType;
        this.text = text;
        this.appState = appState;
        this.responder = responder;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }
}
