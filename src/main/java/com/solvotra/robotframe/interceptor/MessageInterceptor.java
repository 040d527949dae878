package com.solvotra.robotframe.interceptor;

import android.os.Message;

/**
 * Sees every event before its subscriber does: msg.what is the event type and msg.obj the event,
 * which carries an {@link InterceptCallback}. A result of 1 (event handled) lets the subscriber
 * dispatch at once; any other result leaves the event to the interceptor, which later answers
 * through the callback.
 */
public interface MessageInterceptor {
    int handleMessage(Message msg);
}
