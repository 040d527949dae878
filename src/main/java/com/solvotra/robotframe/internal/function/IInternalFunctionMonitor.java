/*
 * Lets the manager re-point a subscriber when its function type's entry changes.
 */
package com.solvotra.robotframe.internal.function;

public interface IInternalFunctionMonitor {
    int getMonitorFunctionType();

    void onFunctionReplaced();

}
