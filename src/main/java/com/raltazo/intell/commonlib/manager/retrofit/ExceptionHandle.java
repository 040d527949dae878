/*
 * Maps request failures to a ResponeThrowable that holds a code and a short message;
 * BaseSubscriber and RxTransformer both route errors through handleException. The checks run in
 * order, and the first matching type wins.
 */
package com.raltazo.intell.commonlib.manager.retrofit;

import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns whatever a request fails with into a {@link ResponeThrowable}: an HTTP error keeps its
 * status code, other failures get one of the codes below.
 */
public class ExceptionHandle {

    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int SSL_ERROR = 1005;
    private static final int TIMEOUT_ERROR = 1006;

    public static ResponeThrowable handleException(Throwable e) {
        // Passing an existing one through unchanged keeps its code when an error crosses both
        // handlers.
        if (e instanceof ResponeThrowable) {
            return (ResponeThrowable) e;
        }
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code, so a 404 gives status_code 404; standard statuses
            // stay below 600, clear of 1000 to 1006.
            ex = new ResponeThrowable(httpException.code(), "网络错误:" + httpException.code());
        } else if (e instanceof JsonParseException || e instanceof org.json.JSONException) {
            ex = new ResponeThrowable(PARSE_ERROR, "解析错误");
        } else if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            ex = new ResponeThrowable(TIMEOUT_ERROR, "连接超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponeThrowable(NETWORK_ERROR, "连接失败");
        } else if (e instanceof SSLException) {
            ex = new ResponeThrowable(SSL_ERROR, "证书验证失败");
        } else {
            ex = new ResponeThrowable(UNKNOWN, "未知错误:" + e);
        }
        // The cause keeps the original stack trace.
        ex.initCause(e);
        return ex;
    }

    public static class ResponeThrowable extends Exception {

        public int status_code;
        public String message;

        public ResponeThrowable(int status_code, String message) {
            super(message);
            this.status_code = status_code;
            this.message = message;
        }
    }
}
