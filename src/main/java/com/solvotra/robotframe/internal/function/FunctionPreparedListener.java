/*
 * The manager calls this when its functions are ready or an init fails.
 */
package com.solvotra.robotframe.internal.function;

public interface FunctionPreparedListener {
    void onPrepared();
    void onError(String msg);
}
