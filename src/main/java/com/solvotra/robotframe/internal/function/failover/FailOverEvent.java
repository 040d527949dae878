/*
 * Carries the text to speak on failover, routed to the subscriber registered under DES.
 * FailOverSubscriber speaks speakContent only for event type 100601 and only when the text is
 * non-empty.
 */
package com.solvotra.robotframe.internal.function.failover;

import com.solvotra.robotframe.internal.function.FunctionEvent;

public class FailOverEvent extends FunctionEvent {
    public static final String DES = "FailOverEvent";
    public final String speakContent;

    public FailOverEvent(int eventType, String speakContent) {
        super(eventType);
        this.speakContent = speakContent;
    }

    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString() {
        return "FailOverEvent{" +
                "speakContent='" + speakContent + '\'' +
                '}';
    }
}
