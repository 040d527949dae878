/*
 * States a function reports to its observer through IFunctionStateObserver.
 */
package com.solvotra.robotframe.function;

public enum FunctionState {
    UNREADY, IDLE, RUNNING, PAUSE, ERROR
}
