/*
 * Converts between JSON and objects through one shared Gson; the TypeToken overloads carry generic
 * types such as lists, which a plain Class loses to erasure.
 */
package com.raltazo.intell.commonlib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through Gson. Malformed JSON throws Gson's JsonSyntaxException.
 */
public class JSONUtils {

    /**
     * One Gson is reused for every call; Gson instances are thread-safe.
     */
    private static final Gson sGson = new Gson();

    private JSONUtils() {
    }

    public static <T> T parseJsonToObj(String json, TypeToken<T> typeToken) {
        return sGson.fromJson(json, typeToken.getType());
    }

    public static <T> T parseJsonObj(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String parseObjToString(Object obj) {
        return sGson.toJson(obj);
    }

    public static String parseObjToString(Object obj, TypeToken<?> typeToken) {
        return sGson.toJson(obj, typeToken.getType());
    }
}
