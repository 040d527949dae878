/*
 * Carries a request for the assemble-output function through the event hub, returning DES as its
 * target subscriber. The one-argument constructor builds an event with no payload: data and
 * callback are null and last is true. The full constructor carries the list of AssembleData, the
 * callback and the last flag that AssembleOutputSubscriber passes unchanged to start.
 */
package com.solvotra.robotframe.internal.function.assemble;

import com.solvotra.robotframe.internal.function.FunctionEvent;
import com.solvotra.robotframe.multimodal.AssembleData;

import java.util.List;

public class AssembleOutputEvent extends FunctionEvent {
    public static final String DES = "AssembleOutputEvent";
    public final List<AssembleData> data;
    public final IFrameAssembleOutputCallback callback;
    public final boolean last;

    public AssembleOutputEvent(int eventType) {
        super(eventType);
        this.data = null;
        this.callback = null;
        this.last = true;
    }

    public AssembleOutputEvent(int eventType, List<AssembleData> data, IFrameAssembleOutputCallback callback, boolean last) {
        super(eventType);
        this.data = data;
        this.callback = callback;
        this.last = last;
    }

    /**
     * Returns the same DES that AssembleOutputSubscriber reports from myDescriptor, which pairs
     * this event with that subscriber.
     */
    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString() {
        return "AssembleOutputEvent{" +
                "data=" + data +
                ", callback=" + callback +
                ", last=" + last +
                '}';
    }
}
