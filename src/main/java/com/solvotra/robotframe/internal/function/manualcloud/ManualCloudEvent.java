/*
 * Immutable event that carries optional request text and an IFrameCloudCallback to the subscriber
 * registered under DES. The shorter constructors leave content and callback null, so handlers must
 * allow for both.
 */
package com.solvotra.robotframe.internal.function.manualcloud;

import com.solvotra.robotframe.internal.function.FunctionEvent;

public class ManualCloudEvent extends FunctionEvent{
    public static final String DES = "ManualCloudEvent";

    public final String content;
    public final IFrameCloudCallback callback;
    public ManualCloudEvent(int eventType) {
        super(eventType);
        this.content = null;
        this.callback = null;
    }

    public ManualCloudEvent(int eventType, String content){
        super(eventType);
        this.content = content;
        this.callback = null;
    }

    public ManualCloudEvent(int eventType, String content, IFrameCloudCallback callback){
        super(eventType);
        this.content = content;
        this.callback = callback;
    }
    /**
     * Every instance returns DES as its target subscriber key.
     */
    @Override
    public String getTargetSubscriber() {
        return DES;
    }
}
