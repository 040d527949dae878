/*
 * Forwards assemble-output events to the IAssembleOutputFunction that the base class holds as
 * iFunction. onEvent first lets FunctionSubscriber handle the event and stops if that returns
 * EVENT_HANDLED; otherwise it dispatches the event itself. A message that is not intercepted has
 * its obj cast back to AssembleOutputEvent and is dispatched the same way, while intercepted
 * messages are dropped.
 */
package com.solvotra.robotframe.internal.function.assemble;

import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.robotframe.function.assemble.IAssembleOutputFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;

public class AssembleOutputSubscriber extends FunctionSubscriber<IAssembleOutputFunction> {

    public AssembleOutputSubscriber(MessageInterceptor interceptor) {
        super(interceptor);
    }

    @Override
    public int onEvent(Event event) {
        if (EVENT_HANDLED == super.onEvent(event)) {
            return 0;
        }

        return dispatchAssembleOutput((AssembleOutputEvent) event);
    }

    @Override
    public void onEventIntercepted(Message message) {

    }

    @Override
    public void onEventNotIntercepted(Message message) {

        dispatchAssembleOutput((AssembleOutputEvent) message.obj);
    }

    @Override
    public int onEventHandled(Event event, Object ret) {
        return 0;
    }

    /**
     * Event type 200101 calls start with the event's data, callback and last flag, and 200102
     * calls stop. Any other type does nothing, and 0 is returned in every case.
     */
    private int dispatchAssembleOutput(AssembleOutputEvent assembleEvent) {
        switch (assembleEvent.eventType) {
            case 200101:
                iFunction.start(assembleEvent.data, assembleEvent.callback, assembleEvent.last);
                break;
            case 200102:
                iFunction.stop();
                break;
        }
        return 0;
    }

    /**
     * 200100 is this subscriber's function type; the event codes 200101 and 200102 handled above
     * sit just after it.
     */
    @Override
    protected int getFunctionType() {
        return 200100;
    }

    @Override
    protected String myDescriptor() {
        return AssembleOutputEvent.DES;
    }
}
