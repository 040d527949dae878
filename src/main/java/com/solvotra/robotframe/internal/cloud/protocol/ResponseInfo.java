package com.solvotra.robotframe.internal.cloud.protocol;

/**
 * What a cloud exchange took: the HTTP status and the time from sending to the reply.
 */
public class ResponseInfo {
    public final int httpCode;
    public final long elapsedMillis;

    public ResponseInfo(int httpCode, long elapsedMillis) {
        this.httpCode = httpCode;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public String toString() {
        return "ResponseInfo{httpCode=" + httpCode + ", elapsedMillis=" + elapsedMillis + '}';
    }
}
