package com.raltazo.intell.ld.btrbt.data.net.base;

import com.raltazo.robot.bzcomponent.api.smart.retrofit.SdkInterceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Puts the chat server's headers (the device's sn) on every request. A null map adds none. It is a
 * plain Interceptor that hands on to an SdkInterceptor: an SdkInterceptor itself would pick the
 * RetrofitClient overload of RetrofitClient.getInstance, while RetrofitService wants a Retrofit.
 */
public class ChatInterceptor implements Interceptor {

    private final SdkInterceptor sdkInterceptor;

    public ChatInterceptor(Map<String, String> headers) {
        this.sdkInterceptor = new SdkInterceptor(headers);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return sdkInterceptor.intercept(chain);
    }
}
