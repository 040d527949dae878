/*
 * A lazily created singleton owns a HandlerThread. postEvent checks the policy and queues delivery
 * on that thread. deliver then walks the subscriber list and calls onEvent on each subscriber
 * whose descriptor equals the event's target and that the policy admits. Register and unregister
 * may be called from any thread.
 */
package com.solvotra.libs.android.eventhub;

import android.os.Handler;
import android.os.HandlerThread;

import com.solvotra.libs.android.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes events to subscribers by descriptor, one at a time and in posting order, on its own
 * "EventHub" thread. A policy may refuse a post or a single delivery.
 */
public class EventHub {
    private static EventHub defaultHub;

    /**
     * Copy-on-write, so deliver can iterate while other threads register or unregister without
     * locking; each walk sees the list as it was when the walk began.
     */
    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler handler;
    /**
     * Volatile, so a policy swapped from another thread is seen on the hub thread; the policy is
     * consulted at post time and again for each delivery.
     */
    private volatile EventPolicy eventPolicy = new EventPolicy();

    public static synchronized EventHub getDefault() {
        if (defaultHub == null) {
            defaultHub = new EventHub();
        }
        return defaultHub;
    }

    private EventHub() {
        HandlerThread thread = new HandlerThread("EventHub");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setEventPolicy(EventPolicy policy) {
        // Null restores the pass-everything default, so eventPolicy is never null.
        eventPolicy = policy == null ? new EventPolicy() : policy;
    }

    /** Registering twice keeps one entry. */
    public void registerSubscriber(Subscriber subscriber) {
        if (subscriber != null) {
            subscribers.addIfAbsent(subscriber);
        }
    }

    public void unRegisterSubscriber(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void postEvent(final Event event) {
        // Null events and events the policy refuses are logged and dropped here, before anything
        // is queued.
        if (event == null || !eventPolicy.isEventPostable(event)) {
            Logger.d("EventHub", "dropped " + event);
            return;
        }
        // Posting to the handler rather than calling deliver directly keeps delivery off the
        // caller's thread and in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(Event event) {
        String target = event.getTargetSubscriber();
        for (Subscriber subscriber : subscribers) {
            // An event whose target is null reaches no one; several subscribers sharing a
            // descriptor each receive it.
            if (target != null && target.equals(subscriber.myDescriptor())
                    && eventPolicy.isEventReceivable(event, subscriber)) {
                // A subscriber's RuntimeException is logged so that the rest of the list still
                // gets the event and the hub thread keeps running.
                try {
                    subscriber.onEvent(event);
                } catch (RuntimeException e) {
                    Logger.e("EventHub", "subscriber " + subscriber + " failed on " + event, e);
                }
            }
        }
    }

    /** Lets every event through; subclasses gate posting and delivery. */
    public static class EventPolicy {
        public boolean isEventPostable(Event event) {
            return true;
        }

        public boolean isEventReceivable(Event event, Subscriber subscriber) {
            return true;
        }
    }
}
