/*
 * Base for function events: it stores the event type and an optional state observer for the
 * function.
 */
package com.solvotra.robotframe.internal.function;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.function.IFunctionStateObserver;

public abstract class FunctionEvent extends Event {
    public IFunctionStateObserver functionStateObserver;

    public FunctionEvent(int eventType) {
        this.eventType = eventType;
    }
}
