/*
 * Receives ScenarioEvents from the event hub and turns them into FrameScenarioManager calls, first
 * offering each event to a MessageInterceptor when one is set. onEvent wraps the event in a
 * Message carrying its type and the intercept callback; the event is dispatched at once only when
 * the interceptor returns EVENT_HANDLED, and any other result is reported as handled, leaving
 * dispatch to onEventNotIntercepted. dispatchEvent routes type 400001 to start, 400002 to stop and
 * 400003 to transmit handling, and ignores the rest.
 */
package com.solvotra.robotframe.internal.scenario;

import android.os.Message;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.interceptor.InterceptCallback;
import com.solvotra.robotframe.interceptor.MessageInterceptor;

public class ScenarioSubscriber extends Subscriber
{

    public static final int EVENT_HANDLED     = 1;
    public static final int EVENT_NOT_HANDLED = 0;

    /**
     * Taken when the subscriber is built; prepare builds it after the singleton exists, so both
     * share the same manager.
     */
    FrameScenarioManager     scenarioManager   = FrameScenarioManager.getInstance();
    MessageInterceptor       interceptor;

    public ScenarioSubscriber( MessageInterceptor interceptor )
    {
        this.interceptor = interceptor;
    }

    /**
     * Returns EVENT_HANDLED for every type, including types with no case.
     */
    private int dispatchEvent( ScenarioEvent event )
    {
        switch ( event.eventType )
        {
        case 400001:
            handleStartEvent( event );
            break;
        case 400002:
            handleStopEvent( event );
            break;
        case 400003:
            handleTransmitEvent( event );
            break;
        }
        return EVENT_HANDLED;
    }

    private void handleStartEvent( ScenarioEvent event )
    {
        if ( TextUtils.isEmpty( event.appKey ) )
        {
            scenarioManager.start();
        }
        else
        {
            // The behavior reaches only a scenario that became current; if switching fails the
            // event is dropped.
            if ( scenarioManager.switchScenario( event.appKey ) )
            {
                scenarioManager.dispatchBehavior( event.appKey, event.behavior );
            }
        }
    }

    private void handleStopEvent( ScenarioEvent event )
    {
        // With no app key the whole flow stops through FrameScenarioManager.stop.
        if ( TextUtils.isEmpty( event.appKey ) )
        {
            scenarioManager.stop();
        }
        else
        {
            // Delivers the behavior to that scenario and exits it only when delivery returns true.
            // A stop for a scenario that is no longer current (the brain's stop of the lost shell,
            // handled after the chat started again) is dropped: switching to it would start it.
            ScenarioInfo current = scenarioManager.getCurScenario();
            if ( current != null && event.appKey.equals( current.scenario.getScenarioAppKey() )
                    && scenarioManager.dispatchBehavior( event.appKey, event.behavior ) )
            {
                scenarioManager.exitScenario( event.appKey );
            }
        }
    }

    private void handleTransmitEvent( ScenarioEvent event )
    {
        // When another scenario is current, dispatchBehavior switches to the named one first, so a
        // transmit event can start it.
        scenarioManager.dispatchBehavior( event.appKey, event.behavior );
    }

    @Override
    protected String myDescriptor()
    {
        return ScenarioEvent.DES;
    }

    @Override
    public int onEvent( Event event )
    {
        int ret = EVENT_NOT_HANDLED;
        Logger.d( "ScenarioSubscriber", "[ASR] onEvent " + event );

        if ( event != null )
        {
            if ( interceptor != null )
            {
                Message msg = Message.obtain();
                msg.what = event.eventType;
                event.setEventCallback( interceptCallback );
                msg.obj = event;
                ret = interceptor.handleMessage( msg );
                // EVENT_HANDLED means dispatch here now; any other result is taken as the
                // interceptor owning the event and later calling back.
                if ( ret != EVENT_HANDLED )
                {
                    ret = EVENT_HANDLED;
                }
                else
                {
                    ret = dispatchEvent( (ScenarioEvent) event );
                }
            }
            else
            {
                ret = dispatchEvent( (ScenarioEvent) event );
            }
        }

        return ret;
    }

    /**
     * Passed to the interceptor with each event: onEventNotIntercepted dispatches the event,
     * onEventIntercepted does nothing, and onEventHandled always returns EVENT_NOT_HANDLED.
     */
    InterceptCallback interceptCallback = new InterceptCallback()
                                        {
                                            @Override
                                            public int onEventHandled( Event event, Object data )
                                            {
                                                return EVENT_NOT_HANDLED;
                                            }

                                            @Override
                                            public void onEventIntercepted( Message msg )
                                            {

                                            }

                                            @Override
                                            public void onEventNotIntercepted( Message msg )
                                            {
                                                // msg.obj is the ScenarioEvent set in onEvent; a
                                                // Message carrying any other object would fail this
                                                // cast.
                                                dispatchEvent( (ScenarioEvent) msg.obj );
                                            }
                                        };

}
