package com.solvotra.libs.android.eventhub;

/**
 * Receives the events whose target equals its descriptor.
 */
public abstract class Subscriber {
    protected abstract String myDescriptor();

    public abstract int onEvent(Event event);
}
