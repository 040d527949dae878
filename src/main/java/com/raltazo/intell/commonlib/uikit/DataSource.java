package com.raltazo.intell.commonlib.uikit;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;

/**
 * Base of the data sources. Results come back through a {@link BaseDataCallBack}.
 */
public interface DataSource {

    interface BaseDataCallBack<T> {

        void onLoadCompleted(T t);

        void onLoadFail(ExceptionHandle.ResponeThrowable e);
    }
}
