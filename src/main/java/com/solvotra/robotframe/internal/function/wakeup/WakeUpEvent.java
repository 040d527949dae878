/*
 * Event that the hub routes to the subscriber registered under DES. It carries a type plus,
 * depending on the constructor, either a local wake-up callback or a resource path; the other
 * field is null.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import com.solvotra.robotframe.internal.function.FunctionEvent;

public class WakeUpEvent extends FunctionEvent {

    public static final String DES = "WakeUpEvent";

    public final ILocalWakeUpCallback wakeUpCallback;
    public final String resourcePath;

    public WakeUpEvent(int eventType) {
        super(eventType);
        wakeUpCallback = null;
        resourcePath = null;
    }

    public WakeUpEvent(int eventType, ILocalWakeUpCallback callback) {
        super(eventType);
        this.wakeUpCallback = callback;
        resourcePath = null;
    }

    public WakeUpEvent(int eventType, String resourcePath) {
        super(eventType);
        wakeUpCallback = null;
        this.resourcePath = resourcePath;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString() {
        // Only the event type is printed; the callback and path are left out.
        return "WakeUpEvent{ " + "+eventType=" + eventType + '}';
    }
}
