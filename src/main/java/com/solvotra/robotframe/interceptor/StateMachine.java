package com.solvotra.robotframe.interceptor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical state machine on its own thread. A message goes to the current state, then to its
 * parents until one returns true. transitionTo takes effect after the message: the states below
 * the nearest active ancestor of the destination's parent are exited (so a transition to an
 * ancestor exits and re-enters it) and the destination's chain is entered. Messages sent before
 * start() wait for it.
 * <p>
 * As a {@link MessageInterceptor} it queues each event message, runs it through the states and then
 * tells the event's {@link InterceptCallback}: intercepted when a state returned true, not
 * intercepted otherwise.
 */
public abstract class StateMachine implements MessageInterceptor {
    private final String name;
    private final Handler handler;
    private final Map<State, State> parents = new HashMap<>();
    private final List<State> active = new ArrayList<>(); // root first
    private final List<Message> pending = new ArrayList<>();
    private State initialState;
    private State destState;
    private boolean started;
    private boolean dbg = true;

    protected StateMachine(String name) {
        this(name, startThread(name));
    }

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    private static Looper startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    public final void addState(State state) {
        addState(state, null);
    }

    public final void addState(State state, State parent) {
        if (parent != null && !parents.containsKey(parent)) {
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    public final void setInitialState(State state) {
        initialState = state;
    }

    /** Called while a message is processed (or in enter/exit); done once the state's work ends. */
    public final void transitionTo(State state) {
        destState = state;
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void setDbg(boolean dbg) {
        this.dbg = dbg;
    }

    protected void logd(String s) {
        if (dbg) {
            Logger.d(name, s);
        }
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started || initialState == null) {
                    return;
                }
                started = true;
                destState = initialState;
                performTransitions();
                for (Message msg : new ArrayList<>(pending)) {
                    process(msg);
                }
                pending.clear();
            }
        });
    }

    @Override
    public int handleMessage(Message msg) {
        handler.sendMessage(Message.obtain(msg));
        return 0;
    }

    private void onMessage(Message msg) {
        if (started) {
            process(msg);
        } else {
            pending.add(Message.obtain(msg));
        }
    }

    private void process(Message msg) {
        boolean handled = false;
        for (int i = active.size() - 1; i >= 0 && !handled; i--) {
            handled = active.get(i).processMessage(msg);
        }
        if (!handled) {
            logd("unhandled message " + msg.what);
        }
        performTransitions();
        if (msg.obj instanceof Event && ((Event) msg.obj).getEventCallback() instanceof InterceptCallback) {
            InterceptCallback callback = (InterceptCallback) ((Event) msg.obj).getEventCallback();
            if (handled) {
                callback.onEventIntercepted(msg);
            } else {
                callback.onEventNotIntercepted(msg);
            }
        }
    }

    private void performTransitions() {
        while (destState != null) {
            State dest = destState;
            destState = null;
            List<State> toEnter = new ArrayList<>();
            State s = dest;
            do {
                toEnter.add(0, s);
                s = parents.get(s);
            } while (s != null && !active.contains(s));
            int keep = s == null ? 0 : active.indexOf(s) + 1;
            while (active.size() > keep) {
                State leaving = active.remove(active.size() - 1);
                logd("exit " + leaving.getClass().getSimpleName());
                leaving.exit();
            }
            for (State entering : toEnter) {
                active.add(entering);
                logd("enter " + entering.getClass().getSimpleName());
                entering.enter();
            }
        }
    }
}
