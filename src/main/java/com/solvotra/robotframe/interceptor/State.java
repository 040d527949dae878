package com.solvotra.robotframe.interceptor;

import android.os.Message;

/**
 * A state of a {@link StateMachine}. processMessage returns true when it handled (intercepted) the
 * message; false hands it to the parent state.
 */
public class State {
    protected State() {
    }

    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }
}
