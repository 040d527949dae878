/*
 * Builds Retrofit service proxies for the speaker and common backends, both on one shared base
 * URL. The speaker service gets headers signed on each call with an HMAC over the app key and the
 * current timestamp. The common service gets a bearer token, which is refreshed first when it is
 * missing or about to expire; a LoginEvent is posted when no token results. Each getter builds a
 * fresh header map and interceptor, so init must set the base URL before any getter runs.
 */
package com.raltazo.robot.bzcomponent.api.smart.retrofit;

import android.content.Context;
import android.util.Base64;

import com.raltazo.intell.commonlib.manager.retrofit.RetrofitClient;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.DateUtils;
import com.raltazo.intell.commonlib.utils.HMACSHA256;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.commonlib.utils.StringUtil;
import com.raltazo.robot.bzcomponent.api.smart.BaseApiService;
import com.raltazo.robot.bzcomponent.api.speaker.RequestAuth;
import com.raltazo.robot.bzcomponent.api.speaker.SpeakerApiService;
import com.raltazo.robot.bzcomponent.api.speaker.SpeakerHeadInterceptor;
import com.raltazo.robot.bzcomponent.entity.LoginEvent;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @description retrofit接口工具类
 */

public class RetrofitUtil {

    /**
     * Base URL for every service built here; it stays null until init runs.
     */
    public static String sUrl;

    public static void init(Context context, String base_url) {
        sUrl = base_url;
    }

    public static SpeakerApiService getSpeakerApiService() {
        Map<String, String> headers = new HashMap<>();
        String time = DateUtils.getISO8601Timestamp(new Date());
        // The signature is HMAC-SHA256 of the app key followed by the timestamp, keyed with the
        // app secret. The same timestamp is sent as CurTime, so both sides sign the same string.
        String auth = HMACSHA256.sha256_HMAC(RequestAuth.APP_KEY + time, RequestAuth.APP_SECRET);
        // NO_WRAP keeps the Base64 value on one line, because a line break cannot appear inside a
        // header value.
        String authBase64 = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        headers.put("Accept", "application/vnd.robot.v1+json");
        headers.put("Authorization", authBase64);
        headers.put("CurTime", time);
        headers.put("AppKey", RequestAuth.APP_KEY);
        LogUtils.e("CurTime=" + time);
        SpeakerHeadInterceptor interceptor = new SpeakerHeadInterceptor(headers);
        return RetrofitClient.getInstance(ContextFinder.getApplication(), sUrl, interceptor)
                .create(SpeakerApiService.class);
    }

    /**
     * interface {@link BaseApiService}
     *
     * @return interface {@link BaseApiService}
     */
    public static BaseApiService getCommonApiSevice(boolean needVerifyAuth) {
        if (needVerifyAuth) {
            // isTokenExp also treats a missing token as expired. The refresh returns its result
            // before the headers are built, so getDefaultHeaders reads the new token; reversing
            // the order would send the expiring one.
            if (TokenCache.isTokenExp()) {
                String newToken = TokenCache.refreshToken(null);
                // An empty result means no token is stored even after the refresh. The login event
                // is posted, but the service is still returned, with "Bearer " and nothing after
                // it.
                if (StringUtil.isEmpty(newToken)) {
                    EventBus.getDefault().post(new LoginEvent());
                }
            }
        }
        SdkInterceptor interceptor = new SdkInterceptor(getDefaultHeaders(needVerifyAuth));
        return RetrofitClient.getInstance(ContextFinder.getApplication(), sUrl, interceptor)
                .create(BaseApiService.class);
    }

    public static BaseApiService getCommonApiSevice() {
        return getCommonApiSevice(true);
    }

    /**
     * 生成默认HttpHeaders
     */
    private static Map<String, String> getDefaultHeaders(boolean needVerifyAuth) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        headers.put("Accept", "application/vnd.robot.v1+json");
        if (needVerifyAuth) {
            headers.put("Authorization", "Bearer " + TokenCache.getToken());
        }
        return headers;
    }

}
