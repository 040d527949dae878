/*
 * Serialises a BaseRequest with Gson, posts it through a shared OkHttp client on an RxJava io
 * thread, and parses the body into the listener's response type. Success and failure both end in
 * onRequestCompleted, with null standing for a failed request.
 */
package com.solvotra.libs.android.network;

import com.google.gson.Gson;
import com.solvotra.libs.android.network.model.BaseRequest;
import com.solvotra.libs.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Posts a JSON body on an io thread and hands the reply, read as the listener's type, to the
 * listener; null when the request fails.
 */
public class Rxtrofit {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static void post(final String url, final BaseRequest body, final OnRequestCompletedListener listener) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(JSON, gson.toJson(body, body.getType()))).build();
                // try-with-resources closes the response, releasing its connection, both after
                // parsing and when an exception is thrown.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as HTTP 500 is turned into an exception so it
                        // reaches the error branch and the listener receives null.
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    return gson.fromJson(response.body().string(), listener.getResponseType());
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                // Runs on the io thread, not the main thread, so a listener that touches views has
                // to post to the main thread itself.
                listener.onRequestCompleted(response);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.e("Rxtrofit", "post " + url + " failed", e);
                listener.onRequestCompleted(null);
            }
        });
    }

    public interface OnRequestCompletedListener {
        void onRequestCompleted(Object response);

        Type getResponseType();
    }
}
