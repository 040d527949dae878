/*
 * Notified with the previous and the new function state plus an extra string.
 */
package com.solvotra.robotframe.function;

public interface IFunctionStateObserver {
    void onStateChanged(FunctionState oldState, FunctionState newState, String extra);
}
