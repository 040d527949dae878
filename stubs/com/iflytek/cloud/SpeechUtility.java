/*
 * Stand-in for the iFlytek MSC SDK's SpeechUtility (com.iflytek.cloud), which no registry serves.
 * It keeps the parameters the app gives ("appid=...,engine_mode=msc"); there is no cloud to sign
 * in to, so nothing is checked beyond an app id being present (see SpeechRecognizer).
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(Context context, String params) {
        this.context = context;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /** params is a comma-separated list of key=value pairs. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    static synchronized SpeechUtility current() {
        return utility;
    }

    String getParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
