/*
 * Builds Retrofit proxies for the two server interfaces, each from RetrofitClient with the
 * application context taken from ContextFinder. getApi uses ApiService's base URL alone.
 * getChatApi also passes a ChatInterceptor built from a header map that carries the device serial.
 */
package com.raltazo.intell.ld.btrbt.data.net.base;

import com.raltazo.intell.commonlib.manager.retrofit.RetrofitClient;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RetrofitService {

    /**
     * 获取公用基本API
     *
     * @return
     */
    public static ApiService getApi() {
        Retrofit retrofit = RetrofitClient.getInstance(ContextFinder
                .getApplication(), ApiService.BASE_URL);
        // create returns a proxy whose methods make the annotated HTTP calls against the base URL
        // given above.
        return retrofit.create(ApiService.class);
    }

    /**
     * 获取专门用于Chat的服务器的API
     *
     * @return
     */
    public static ChatApiService getChatApi() {
        Map<String, String> headers = new HashMap<>();
        // Header map handed to ChatInterceptor. The sn is this device's serial, the Android ID it
        // registers with (Robot.getInfo).
        headers.put("sn", DeviceUtils.getAndroidID(ContextFinder.getApplication()));

        Retrofit retrofit = RetrofitClient.getInstance(ContextFinder
                .getApplication(), ChatApiService.BASE_URL, new ChatInterceptor(headers));
        return retrofit.create(ChatApiService.class);
    }


}
