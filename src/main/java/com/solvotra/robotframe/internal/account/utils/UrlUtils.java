/*
 * Builds a form-encoded query string from a map, URL-encoding each key and value with the charset
 * named by the map's own encodeCharset entry. That entry itself is left out of the output.
 */
package com.solvotra.robotframe.internal.account.utils;

import android.text.TextUtils;

import com.solvotra.libs.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlUtils {

    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * 编码成为标准的Url
     * 防止url的appid以及构成，有空格，空字符的现象
     * @param params 参数
     */
    public static String encodeStanderUrl(HashMap<String, Object> params) {
        // A null map gives an empty string rather than an exception.
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Object charsetValue = params.get("encodeCharset");
        String charset = charsetValue == null ? null : String.valueOf(charsetValue);
        // UTF-8 is used when there is no encodeCharset entry or the entry is empty.
        if (TextUtils.isEmpty(charset))
            charset = "utf-8";
        boolean isFirst = true;
        // Pairs follow HashMap iteration order, which is unspecified; for example, {b=2, a=x y}
        // may give a=x+y&b=2.
        for (String key : params.keySet()) {
            if ("encodeCharset".equalsIgnoreCase(key))
                continue;
            if (isFirst)
                isFirst = false;
            else
                sb.append('&');
            String value = String.valueOf(params.get(key));
            if (value == null) {
                Logger.d(TAG, "key:" + key + " 's value is null");
                continue;
            }
            try {
                sb.append(URLEncoder.encode(key, charset));
                sb.append('=');
                sb.append(URLEncoder.encode(value, charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
