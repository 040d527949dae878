/*
 * Base EventHub subscriber tied to one function type. It fetches its function from
 * FrameFunctionManager when built and again when the manager reports a replacement, acting as its
 * own monitor. onEvent handles the state-observer event itself and offers every other event to the
 * MessageInterceptor before subclasses act.
 */
package com.solvotra.robotframe.internal.function;

import android.os.Message;
import android.support.annotation.CallSuper;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.interceptor.InterceptCallback;
import com.solvotra.robotframe.interceptor.MessageInterceptor;

public abstract class FunctionSubscriber<T extends IFunction> extends Subscriber implements InterceptCallback,IInternalFunctionMonitor{

    public static final int EVENT_HANDLED=1;
    public static final int EVENT_NOT_HANDLED=0;
    public T iFunction;
    MessageInterceptor messageInterceptor = null;
    public FunctionSubscriber(MessageInterceptor messageInterceptor){
        this.messageInterceptor=messageInterceptor;
        // This is null if no function of this type is registered yet, so the manager must add the
        // function to its map before the subscriber is built.
        iFunction=(T)FrameFunctionManager.getInstance().getFunction(getFunctionType());
    }
    protected abstract int getFunctionType();

    public final IInternalFunctionMonitor getMonitor(){
        return this;
    }
    @Override
    public final int getMonitorFunctionType(){
        return getFunctionType();
    }
    @CallSuper
    @Override
    public int onEvent(Event event){
        if(event==null){
            return EVENT_HANDLED;
        }
        switch (event.eventType){
            case 100001:
                if(event instanceof FunctionEvent){
                    FunctionEvent functionEvent=(FunctionEvent)event;
                    iFunction.setStateObserver(functionEvent.functionStateObserver);
                }
                return EVENT_HANDLED;
            default:
                if (messageInterceptor != null) {
                    Message message = Message.obtain();
                    message.what=event.eventType;
                    event.setEventCallback(this);
                    message.obj = event;
                    // An interceptor result of EVENT_HANDLED falls through to EVENT_NOT_HANDLED;
                    // any other result makes this method return EVENT_HANDLED.
                    if (messageInterceptor.handleMessage(message) != EVENT_HANDLED) {
                        return EVENT_HANDLED;
                    }
                }
                break;
        }
        return EVENT_NOT_HANDLED;
    }

    @Override
    public final void onFunctionReplaced(){
        iFunction=(T)FrameFunctionManager.getInstance().getFunction(getFunctionType());
    }

}
