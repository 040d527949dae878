/*
 * App key and secret that RetrofitUtil uses to sign every speaker request.
 */
package com.raltazo.robot.bzcomponent.api.speaker;

/**
 * @description 音箱的鉴权参数
 */

public class RequestAuth {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
}
