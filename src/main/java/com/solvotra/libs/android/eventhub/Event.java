package com.solvotra.libs.android.eventhub;

/**
 * An event posted on the {@link EventHub}. It goes to the subscribers whose descriptor equals
 * {@link #getTargetSubscriber()}.
 */
public abstract class Event {
    public int eventType;
    private EventCallback eventCallback;

    public abstract String getTargetSubscriber();

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    /** Told by whoever handles the event on a subscriber's behalf. */
    public interface EventCallback {
        int onEventHandled(Event event, Object data);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{eventType=" + eventType + "}";
    }
}
