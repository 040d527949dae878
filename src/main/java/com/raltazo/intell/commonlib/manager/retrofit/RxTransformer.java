/*
 * Returns a transformer for compose() that replaces any upstream error with its ExceptionHandle
 * conversion; values and completion pass through unchanged.
 */
package com.raltazo.intell.commonlib.manager.retrofit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Makes a request's error an {@link ExceptionHandle.ResponeThrowable}.
 */
public class RxTransformer {

    public static <T> Observable.Transformer<T, T> transformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        // handleException passes an existing ResponeThrowable through, so a later
                        // BaseSubscriber does not convert it again.
                        return Observable.error(ExceptionHandle.handleException(throwable));
                    }
                });
            }
        };
    }
}
