/*
 * Receives MotorFunctionEvents and turns each event type into a call on the inherited iFunction
 * motor function. onEvent first passes the event to the base class and dispatches at once unless
 * that reports EVENT_HANDLED. onEventNotIntercepted dispatches messages whose obj is the event,
 * and intercepted messages do nothing here.
 */
package com.solvotra.robotframe.internal.function.motorfunction;

import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.motorfunction.IMotorFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.function.FunctionSubscriber;

public class MotorFunctionSubscriber extends FunctionSubscriber<IMotorFunction> {
    public MotorFunctionSubscriber(MessageInterceptor interceptor) {
        super(interceptor);
    }

    /**
     * Maps 100301 to a single action, 100302 to an action list, 100303 to stop, 100304 to pause
     * and 100305 to resume. Any other type is ignored, and the result is 0 in every case.
     */
    private int dispatchEvent(MotorFunctionEvent event){
        switch (event.eventType){
            case 100301:
                doSingleAction(event);
                break;

            case 100302:
                doActionSet(event);
                break;

            case 100303:
                stopMotion();
                break;

            case 100304:
                pauseMotion();
                break;

            case 100305:
                resumeMotion();
                break;
        }
       return 0;
    }

    private void stopMotion(){
        iFunction.stopAction();
    }

    private void doSingleAction(MotorFunctionEvent event){
        iFunction.doAction(event.action, event.iMotorFunctionCallback);
    }

    private void resumeMotion(){
        iFunction.resumeAction();
    }

    private void doActionSet(MotorFunctionEvent event){
        iFunction.doAction(event.actionSet, event.iMotorFunctionCallback);
    }

    private void pauseMotion(){
        iFunction.pauseAction();
    }

    /**
     * The same value that PseudoMotorFunction reports as its function type.
     */
    @Override
    protected int getFunctionType() {
        return 100300;
    }

    @Override
    protected String myDescriptor() {
        return MotorFunctionEvent.DES;
    }

    /**
     * Handling results are ignored; the answer is always 0.
     */
    @Override
    public int onEventHandled(Event event, Object result) {
        return 0;
    }

    @Override
    public int onEvent(Event event) {
        Logger.d("MotorFunctionSubscriber", "[MOTOR] onEvent "+event);
        // The cast assumes that only MotorFunctionEvents reach this subscriber; any other Event
        // throws ClassCastException.
        if(EVENT_HANDLED != super.onEvent(event)) {
            return dispatchEvent((MotorFunctionEvent) event);
        }else{
            return 0;
        }
    }

    @Override
    public void onEventIntercepted(Message message) {

    }

    @Override
    public void onEventNotIntercepted(Message message) {
        dispatchEvent((MotorFunctionEvent) message.obj);
    }
}
