/*
 * Subclasses implement onNext and the typed onError; ExceptionHandle converts any raw error before
 * it reaches them, and completion does nothing.
 */
package com.raltazo.intell.commonlib.manager.retrofit;

import rx.Subscriber;

/**
 * Subscriber whose errors arrive as {@link ExceptionHandle.ResponeThrowable}.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    public abstract void onError(ExceptionHandle.ResponeThrowable e);
}
