package com.solvotra.robotframe.interceptor;

import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;

/**
 * How an interceptor answers for an event it took: swallowed, or handed back for dispatch.
 */
public interface InterceptCallback extends Event.EventCallback {
    @Override
    int onEventHandled(Event event, Object data);

    void onEventIntercepted(Message msg);

    void onEventNotIntercepted(Message msg);
}
