/*
 * Adds an active flag, true by default, to the framework State.
 */
package com.solvotra.robotframe.internal.statemachine;

import com.solvotra.robotframe.interceptor.State;

public class DefaultState extends State {
    protected boolean active = true;

    public DefaultState() {

    }
}
