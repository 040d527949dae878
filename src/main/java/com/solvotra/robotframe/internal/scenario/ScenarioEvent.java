/*
 * Event routed to ScenarioSubscriber, whose descriptor matches the one getTargetSubscriber
 * returns, carrying a type, optional app key and optional behavior. Constructors leave unspecified
 * fields null, and a null app key makes start and stop events act on the main scenario.
 */
package com.solvotra.robotframe.internal.scenario;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.multimodal.Behavior;

public class ScenarioEvent extends Event
{

    public static final String DES = "ScenarioEvent";

    public final String appKey;
    public final Behavior behavior;

    public ScenarioEvent( int eventType )
    {
        this.eventType = eventType;
        appKey = null;
        behavior = null;
    }

    public ScenarioEvent( int eventType, String appKey )
    {
        this.eventType = eventType;
        this.appKey = appKey;
        behavior = null;
    }

    public ScenarioEvent( int eventType, String appKey, Behavior behavior )
    {
        this.eventType = eventType;
        this.appKey = appKey;
        this.behavior = behavior;
    }

    @Override
    public String getTargetSubscriber()
    {
        return DES;
    }

}
