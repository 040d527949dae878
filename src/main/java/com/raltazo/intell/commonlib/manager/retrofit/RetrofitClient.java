package com.raltazo.intell.commonlib.manager.retrofit;

import android.content.Context;

import com.raltazo.robot.bzcomponent.api.smart.retrofit.SdkInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients (Gson bodies, RxJava 1 Observables) for a base URL. Every call builds a
 * new client with the given interceptor, so headers made per call are not shared; the
 * connections are. The SdkInterceptor form hands back a RetrofitClient, which creates services
 * the same way.
 */
public class RetrofitClient {

    private static final long TIMEOUT_S = 20;

    private static final OkHttpClient sBaseClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .build();

    private final Retrofit mRetrofit;

    private RetrofitClient(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    public static Retrofit getInstance(Context context, String baseUrl) {
        return build(baseUrl, null);
    }

    public static Retrofit getInstance(Context context, String baseUrl, Interceptor interceptor) {
        return build(baseUrl, interceptor);
    }

    public static RetrofitClient getInstance(Context context, String baseUrl, SdkInterceptor interceptor) {
        return new RetrofitClient(build(baseUrl, interceptor));
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    private static Retrofit build(String baseUrl, Interceptor interceptor) {
        OkHttpClient.Builder builder = sBaseClient.newBuilder();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
