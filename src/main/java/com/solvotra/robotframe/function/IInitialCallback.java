/*
 * Outcome of a function's asynchronous init: success, or an error message.
 */
package com.solvotra.robotframe.function;

public interface IInitialCallback {
    void onSuccess();

    void onError(String error);
}
