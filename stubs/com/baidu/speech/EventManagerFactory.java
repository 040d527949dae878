/*
 * Stand-in for the Baidu speech SDK's EventManagerFactory (com.baidu.speech), which no registry
 * serves. "wp" gives the wake-up manager: after "wp.start" it listens on host.HostMicrophone (as a
 * continuous ear, behind any recognizer session), and each utterance it hears is a spotted keyword,
 * sent as "wp.data" {"word": what was heard} (the stand-in cannot read the "kws-file" model, so
 * every word wakes it); silence wakes nothing. "wp.stop" ends listening with "wp.exit". Any other
 * name gives a manager with no component of its own, whose listeners get the events that a
 * sub-module such as EventManagerVad offers in its name (setOwner).
 */
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import host.HostMicrophone;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventManagerFactory {
    private static final String TAG = "EventManagerFactory";

    private EventManagerFactory() {
    }

    /** The context is not used while creating, so a service may call this from its constructor. */
    public static EventManager create(Context context, String name) {
        Manager manager = new Manager(name, "wp".equals(name) ? new WakeUp() : null);
        if (manager.module != null) {
            manager.module.setOwner(manager);
        }
        return manager;
    }

    static final class Manager implements EventManager {
        private final String name;
        final EventManagerSubModule module;
        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

        Manager(String name, EventManagerSubModule module) {
            this.name = name;
            this.module = module;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.addIfAbsent(listener);
        }

        @Override
        public void send(String action, String params, byte[] data, int offset, int length) {
            if (module == null) {
                Log.w(TAG, "manager \"" + name + "\" has no component for " + action);
            } else {
                module.send(action, params, data, offset, length);
            }
        }

        void deliver(String event, String params, byte[] data, int offset, int length) {
            for (EventListener listener : listeners) {
                listener.onEvent(event, params, data, offset, length);
            }
        }
    }

    /** The wake-up component; keyword spotting over the host microphone. */
    static final class WakeUp implements EventManagerSubModule, HostMicrophone.Ear {
        private EventManager owner;
        private boolean listening;

        @Override
        public void setOwner(EventManager owner) {
            this.owner = owner;
        }

        @Override
        public void registerListener(EventListener listener) {
        }

        @Override
        public void unregisterListener(EventListener listener) {
        }

        @Override
        public void send(String action, String params, byte[] data, int offset, int length) {
            if ("wp.start".equals(action)) {
                String model;
                try {
                    model = new JSONObject(params == null ? "{}" : params).optString("kws-file");
                } catch (JSONException e) {
                    EventManagerMessagePool.offer(owner, "wp.error", "{\"error\":1,\"desc\":\"bad params\"}", null, 0, 0);
                    return;
                }
                Log.i(TAG, "wake-up listening, model " + model);
                synchronized (this) {
                    listening = true;
                }
                HostMicrophone.listen(this);
            } else if ("wp.stop".equals(action)) {
                synchronized (this) {
                    if (!listening) {
                        return;
                    }
                    listening = false;
                }
                HostMicrophone.stopListening(this);
                EventManagerMessagePool.offer(owner, "wp.exit");
            }
        }

        @Override
        public boolean continuous() {
            return true;
        }

        @Override
        public void hear(String utterance) {
            synchronized (this) {
                if (!listening) {
                    return;
                }
            }
            String word = utterance.trim();
            if (!word.isEmpty()) {
                Log.i(TAG, "wake-up heard: " + word);
                try {
                    EventManagerMessagePool.offer(owner, "wp.data", new JSONObject().put("word", word), null, 0, 0);
                } catch (JSONException e) {
                    Log.e(TAG, "wake-up event: " + e);
                }
            }
        }
    }
}
